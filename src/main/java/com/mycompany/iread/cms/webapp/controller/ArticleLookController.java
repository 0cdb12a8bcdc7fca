/*
 * An empty controller bean that only holds an injected circle service and maps no requests.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.mycompany.iread.service.CircleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ArticleLookController {

	@Autowired
	private CircleService circleService;
}
