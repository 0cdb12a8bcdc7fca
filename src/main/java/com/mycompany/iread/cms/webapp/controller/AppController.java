/*
 * Returns the download URL of the App record that AppService.getLatestApp gives for an optional
 * partner id, as the plain response body. Any RuntimeException thrown by this controller's
 * handlers is logged with its stack trace and answered with HTTP 500.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.mycompany.iread.entity.App;
import com.mycompany.iread.service.AppService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class AppController {

	private Logger log = LoggerFactory.getLogger(AppController.class);

	@Autowired
	AppService appService;

	@RequestMapping(value = "/latestversion/android", method = {RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public String checkLatestVersion(@RequestParam(value = "partnerId", required = false) Long partnerId) {
		// partnerId is null when the request omits the parameter, and it is passed to the service
		// unchanged.
		App app = appService.getLatestApp(partnerId);
		return app.getUrl();
	}

	/**
	 * Covers only handlers in this controller, so callers of checkLatestVersion get a 500 status
	 * instead of the exception.
	 */
	@ExceptionHandler(RuntimeException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public void runtimeExceptionHandler(RuntimeException exception) {
		log.error("发生异常!");
		exception.printStackTrace();
	}
}
