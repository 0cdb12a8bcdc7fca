/*
 * Shows the logged-in user's messages, grouped by type numbers 1, 2 and 3. Each query asks
 * wowService for at most 10 messages of one type from offset 0, always keyed by the session user's
 * username. The main page shows only the newest message of each type. An Ajax call returns one
 * marker for each message with status 0, and the detail page lists one type and then calls
 * updateMessageByMessageTypeId for it.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.mycompany.iread.cms.webapp.Util;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.WOWService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WOWController {
    private Logger log = LoggerFactory.getLogger(WOWController.class);


    @Autowired
    private WOWService wowService;

    /**
     * 查看动态显示主页面
     *
     * @param model
     * @param session
     * @return
     */
    @RequestMapping(value = "/wow", method = {RequestMethod.GET, RequestMethod.POST})
    public String wow(Model model, HttpSession session) {
        // Any exception, including a missing session user, is logged, and the empty view name is
        // returned.
        try {
            User currentUser = Util.getCurrentUser(session);
            // 博主信息
            List<Message> messagesbole = wowService.getWOWListById(currentUser.getUsername(), 1L, 0L, 10);
            // 评论信息
            List<Message> messagestima = wowService.getWOWListById(currentUser.getUsername(), 2L, 0L, 10);
            // 提升信息
            List<Message> messagespromote = wowService.getWOWListById(currentUser.getUsername(), 3L, 0L, 10);
            // Only the first of up to ten messages per type reaches the model, and an empty or
            // null list adds no attribute.
            if (messagesbole != null && messagesbole.size() > 0) {
                model.addAttribute("messagebole", messagesbole.get(0));
            }
            if (messagestima != null && messagestima.size() > 0) {
                model.addAttribute("messagetima", messagestima.get(0));
            }
            if (messagespromote != null && messagespromote.size() > 0) {
                model.addAttribute("messagepromote", messagespromote.get(0));
            }
            return "user/wow";
        } catch (Exception e) {
            log.error("WOWController wow error", e);
        }
        return "";
    }

    /**
     * 博主动向、评论、消息加载信息
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/lidenAjax", method = {RequestMethod.GET, RequestMethod.POST})
    public List<String> lidenAjax(int i, HttpSession session) {
        // Each message with status 0 and type 1, 2 or 3 adds its type as a string, in list order;
        // other types add nothing.
        User currentUser = Util.getCurrentUser(session);
        List<String> list = new ArrayList<String>();
        List<Message> messages = wowService.getWOWListByUser(currentUser.getUsername());
        for (Message message : messages) {
            if (message.getStatus() == 0) {
                if (message.getMessageType() == 1) {
                    // The list starts empty and ArrayList.add(index, value) needs index ≤ size, so
                    // i must be 0 or the first insert throws IndexOutOfBoundsException.
                    list.add(i, "1");
                    i++;
                } else if (message.getMessageType() == 2) {
                    list.add(i, "2");
                    i++;
                } else if (message.getMessageType() == 3) {
                    list.add(i, "3");
                    i++;
                }
            }
        }
        return list;
    }

    @RequestMapping(value = "/wowdetailed", method = {RequestMethod.GET,RequestMethod.POST})
    public String wowDetail(Long messageTypeId, Model model,String title, HttpSession session){
        System.out.println("das");
        User currentUser = Util.getCurrentUser(session);
        // A null or zero type skips both the query and the update and renders the page without
        // lists.
        if(messageTypeId != null && messageTypeId != 0) {
            List<Message> messageLists = wowService.getWOWListById(currentUser.getUsername(),messageTypeId,0L,10);
            // The update runs after the list was read, so the page shows the messages as they were
            // before this call.
            wowService.updateMessageByMessageTypeId(currentUser.getUsername(),messageTypeId);
            model.addAttribute("messageLists",messageLists);
            model.addAttribute("messageTypeId",messageTypeId);
        }
        return "user/wowdetailed";
    }
    /**
     * 消息详情加载
     *
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/wowdetaileds", method = {RequestMethod.GET, RequestMethod.POST})
    public List<Message> wowdetaileds( Long messageTypeId, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        // Same query as the detail page, but with no update call, and a null type is passed
        // through unchanged.
        return wowService.getWOWListById(currentUser.getUsername(),messageTypeId,0L,10);
    }
}
