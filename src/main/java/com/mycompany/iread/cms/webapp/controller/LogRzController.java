/*
 * Offers two POST endpoints. One returns log records as a map holding a total count and a rows
 * list. The other sets the root log4j logger's level at runtime from a priority string.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.mycompany.iread.entity.LogRz;
import com.mycompany.iread.service.LogRzService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LogRzController {

	private Logger log = Logger.getLogger(LogRzController.class);

	@Autowired
	private LogRzService logRzService;

	@RequestMapping(value = "/queryLogRz",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryLogRz() {
		log.info("查询日志");
		// The count and the rows come from two separate service calls, so a write between them can
		// make total and rows disagree.
		long totalCount = logRzService.queryLogRzCount();

		List<LogRz> logRz = logRzService.queryLogRz();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("total", totalCount);
		map.put("rows", logRz);
		return map;
	}
	
	@GET
    @Produces({"application/xml"})
    @Path("/log/root/{level}")
	@RequestMapping(value = "/updateLogRz",method = RequestMethod.POST)
	@ResponseBody
	public String updateLogRz(@PathParam("level")String priority) {
        System.out.println(priority);
        // In log4j 1.x a name matching no level yields DEBUG, so an unknown string still changes
        // the level.
        Level level = Level.toLevel(priority);  
        // Every logger that inherits from root takes on this level at once, across the whole
        // application.
        LogManager.getRootLogger().setLevel(level);  
        Response.ok().build();  
		return "日志级别："+priority;
	}
}
