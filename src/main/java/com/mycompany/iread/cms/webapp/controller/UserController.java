/*
 * Handles account actions over HTTP: a salt-and-challenge step, then login, registration with
 * generated numeric account names, a bulk conversion of stored passwords, and password reset by
 * email link or by the logged-in user. /salt must be called before /login in the same session,
 * because it puts a random challenge under the session key "code" that login passes to
 * EncryptHash.doValid and removes on success. A reset works in two requests: /userfind mails a
 * link carrying resetCode of the stored password, and /uppd accepts the new password only while
 * that code still matches. Login and the reset handlers write their replies straight to the
 * response writer instead of naming a view.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.alibaba.fastjson.JSONObject;
import com.mycompany.iread.JsonResult;
import com.mycompany.iread.cms.RegexUtil;
import com.mycompany.iread.cms.SystemConfig;
import com.mycompany.iread.cms.webapp.Util;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserService;
import com.mycompany.iread.util.EncryptHash;
import com.mycompany.iread.util.MD5;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

/**
 * 用户controller
 *
 */
@Controller
public class UserController {

    private Logger log = Logger.getLogger(UserController.class);

    /**
     * 领域发件人
     */
    private static final String FROM = "noreply@mail.example";

    @Autowired
    private UserService userService;


    /**
     * 用户列表
     * @param model
     * @return
     */
    @RequestMapping(value = "/users*")
    public String execute(ModelMap model) {

        // Adds nothing to the model and only names the userList view.
        return "userList";
    }

    /**
     * Gives the client what it needs to hash a password before login: the stored salt and a fresh
     * one-time challenge.
     */
    @RequestMapping(value = "/salt", method = RequestMethod.POST)
    @ResponseBody
    public JsonResult getSalt(String username, HttpSession session) {
        User user = userService.queryUser(username);
        if (user == null) {
            // An unknown username gets a JsonResult with no data, not an error.
            return new JsonResult();
        }
        String pwd = user.getPassword();
        // The stored password holds the 48-character salt first, so this throws if a stored value
        // is shorter than 48 characters.
        String salt = pwd.substring(0, 48);
        String code = EncryptHash.createSecureRandom();
        // Each call replaces the previous challenge, so only the newest one from this session can
        // be used for login.
        session.setAttribute("code", code);
        JsonResult result = new JsonResult();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("salt", salt);
        map.put("code", code);
        map.put("username", username);
        result.setData(map);
        return result;
    }

    /**
     * 用户登录
     *
     * @param model
     * @param username 用户名
     * @param password 密码
     * @param session  会话
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    public void login(Model model, @RequestParam("username") String username, @RequestParam("password") String password, HttpSession session, HttpServletRequest request
            , HttpServletResponse response) {
        log.info("用户登录" + username);
        String msg = "*用户名或密码错误！";
        JSONObject obj = new JSONObject();
        PrintWriter out = null;
        try {
            out = response.getWriter();
            // Blank or whitespace-only input is refused before any lookup; every reply is a JSON
            // object whose "data" field carries the message or "success".
            if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
                obj.put("data", "用户名或密码为空！");
                out.write(obj.toString());
                out.flush();
                out.close();
                return;
            }
            User user = userService.queryUser(username);
            if (user == null) {
                obj.put("data", "用户名不存在！");
                out.write(obj.toString());
                out.flush();
                out.close();
                return;
            }
            // The challenge comes from the session, so a login without an earlier /salt call in
            // this session passes null here.
            boolean isPass = EncryptHash.doValid(password, user.getPassword(), (String) session.getAttribute("code"), username);
            if (!isPass) {
                obj.put("data", "用户名或密码错误！");
                out.write(obj.toString());
                out.flush();
                out.close();
                return;
            }
            session.setAttribute("currentUser", user);
            // Removing the challenge after a successful check means the same hashed submission
            // cannot be replayed in this session.
            session.removeAttribute("code");
            // max-age is in seconds: 604800 = 7 × 24 × 3600, so both cookies last seven days.
            response.addHeader("Set-Cookie", "username=" + username + ";Path=/;max-age=604800;HttpOnly");
            response.addHeader("Set-Cookie", "password=" + DigestUtils.md5DigestAsHex(user.getPassword().getBytes()) + ";Path=/;max-age=604800;HttpOnly");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("expiresIn", session.getMaxInactiveInterval());
            data.put("nickname", user.getNickname());
            data.put("icon", user.getIcon());
            data.put("keyCount", user.getKeyCount());
            data.put("attentionUserCount", user.getAttentionUserCount().intValue());
            msg = "success";
            obj.put("data", msg);
            out.write(obj.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure, including one from the service or hashing, becomes the same generic
            // message instead of a raised exception.
            log.error("登录发生异常", e);
            obj.put("data", "系统发生异常！");
            out.write(obj.toString());
            out.flush();
            out.close();
        }
    }

    /**
     * 用户注册
     *
     * @param session
     * @return
     */
    @RequestMapping(value = "/reg", method = RequestMethod.POST)
    public String registration(String nickname, String password, String confirmPassword, String email, HttpSession session, Model model) {
        log.info("注册用户" + nickname);
        try {
            // A missing parameter makes trim() throw; the catch below logs it and the user/reg
            // view comes back with no message.
            if (nickname.trim().length() == 0 || password.trim().length() == 0 || confirmPassword.trim().length() == 0) {
                model.addAttribute("reg", "用户名和密码不能为空！请填写！！");
                return "user/reg";
            } else if (password.trim().length() >= 6 && confirmPassword.trim().length() >= 6) {
                if (password.equals(confirmPassword)) {
                    User user = new User();
                    // The proposed account number is raised one at a time until it is free and
                    // does not match the rex.Bds() pattern, for example 10000 taken, then 10001
                    // matching, so 10002 is used.
                    String name = userService.createUsername();
                    RegexUtil rex = new RegexUtil();
                    boolean boo = RegexUtil.contains(name, rex.Bds());
                    if (userService.queryUser(name) == null) {
                        // The generated name must parse as an int; otherwise the
                        // NumberFormatException is caught below and registration silently returns
                        // to the form.
                        int lyhao = Integer.parseInt(name);
                        while (boo) {
                            lyhao = lyhao + 1;
                            name = String.valueOf(lyhao);
                            boo = RegexUtil.contains(name, rex.Bds());
                            // Skips names that are already taken after each step past a matching
                            // name.
                            while (userService.queryUser(name) != null) {
                                lyhao = lyhao + 1;
                                name = String.valueOf(lyhao);
                                boo = RegexUtil.contains(name, rex.Bds());
                            }
                        }
                    } else {
                        // The name is taken, so step forward, and inside each step skip any name
                        // matching the pattern.
                        while (userService.queryUser(name) != null) {
                            int lyhao = Integer.parseInt(name);
                            lyhao = lyhao + 1;
                            name = String.valueOf(lyhao);
                            boo = RegexUtil.contains(name, rex.Bds());
                            while (boo) {
                                lyhao = lyhao + 1;
                                name = String.valueOf(lyhao);
                                boo = RegexUtil.contains(name, rex.Bds());
                            }
                        }
                    }
                    // The email is tested against the same rex.Bds() pattern, and the account is
                    // created only when it matches.
                    boolean mo = RegexUtil.contains(email, rex.Bds());
                    if (mo) {
                        user.setUsername(name);
                        user.setNickname(nickname);
                        log.info(nickname + "用户注册成功领域号:" + name);
                        user.setPassword(password);
                        user.setEmail(email);
                        user.setSource(User.SOURCE_WEB);
                        // The password is passed to insertUser as entered; any hashing must happen
                        // in the service.
                        userService.insertUser(user);
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("expiresIn", session.getMaxInactiveInterval());
                        data.put("username", user.getUsername());
                        data.put("icon", user.getIcon());
                        model.addAttribute("name", name);
                        return "user/regsuccess";
                    } else {
                        model.addAttribute("reg", "*邮箱有误请重新输入");
                        return "user/reg";
                    }

                } else {
                    model.addAttribute("reg", "密码不一致！");
                    return "user/reg";
                }
            } else {
                model.addAttribute("reg", "填写密码小于6位！请核对！！");
                return "user/reg";
            }
        } catch (Exception e) {
            // After a logged exception, control falls through to the registration view with no
            // message.
            log.error("用户注册错误:", e);
        }

        return "user/reg";
    }

    /**
     * Rewrites every stored password that is not already 80 characters into the salted form, so
     * running it again leaves converted rows unchanged.
     */
    @RequestMapping(value = "/changePWD", method = {RequestMethod.POST, RequestMethod.GET})
    public String changePWD() {
        List<User> list = userService.queryUsers();
        for (User user : list) {
            // 已是存储形式（48位盐 + 32位散列）的密码不再转换
            if (user.getPassword().length() == 80) {
                continue;
            }
            // The username is passed to MD5.toHash together with the password.
            String newPass = MD5.toHash(user.getPassword(), user.getUsername());
            user.setPassword(newPass);
            userService.updateUser(user);

        }
        // Returns an empty view name, so nothing specific is rendered.
        return "";
    }

    @RequestMapping(value = "/userfind", method = RequestMethod.POST)
    public void userfind(String email, String username, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String msg = "";
        // Two lookups give different messages: the first only checks that the username exists, the
        // second that the email belongs to it.
        if (userService.queryUserPrestige(username) != null) {

            User user = userService.queryUserByemail(username, email);
            if (user != null) {
                //获取session
                Session session = getSession();
                // 创建消息
                MimeMessage message = new MimeMessage(session);
                try {
                    message.setSubject("领域修改密码！");

                    message.setSentDate(new Date());
                    // 设置邮件消息的发送者
                    message.setFrom(new InternetAddress(FROM));
                    // 创建邮件的接收者地址，并设置到邮件消息中

                    message.setRecipient(Message.RecipientType.TO, new InternetAddress(user.getEmail()));
                    String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
                    // The link carries the username, the URL-encoded email and the current reset
                    // code, which /uppd checks before changing anything.
                    message.setContent("尊敬的用户：" + HtmlUtils.htmlEscape(username) + "<br/><br/>请确认此次密码修改申请，是否本人操作,如果是请点击下面的链接进行密码修改:<br/><a href='" + basePath + "/cms/user/uppd?username=" + user.getUsername() + "&email=" + URLEncoder.encode(user.getEmail(), "UTF-8") + "&code=" + resetCode(user) + "'>http://www.site.example/iread-cms/cms/user/uppd</a><br/>如果不是请忽略此邮件。<br/><br/><br/><br/><br/>勿回复此邮件！！！", "text/html;charset=utf-8");
                    Transport.send(message);
                    msg = "*邮件已发送至邮箱，请登录邮箱验收！";
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "*邮件发送失败，请稍后再试！";
                }
            } else {
                msg = "*邮箱输入错误或未绑定邮箱！";
            }

        } else {
            msg = "*用户不存在！";
        }
        System.out.println(msg);
        // The reply is plain text, not JSON, and is also printed to standard output.
        response.getWriter().write(msg);

    }

    /**
     * Builds a new mail session on each call; host and port come from SystemConfig, with
     * smtp.163.com and 25 when unset.
     */
    public static Session getSession() {
        // 1.连接邮件服务器的参数配置
        Properties props = new Properties();
        // 设置传输协议
        props.setProperty("mail.transport.protocol", "smtp");
        // 设置发信邮箱的smtp地址
        props.setProperty("mail.smtp.host", SystemConfig.getProperty("mail.smtp.host", "smtp.163.com"));
        props.setProperty("mail.smtp.port", SystemConfig.getProperty("mail.smtp.port", "25"));
        // 启用认证
        props.setProperty("mail.smtp.auth", "true");
        // 2.创建认证器
        Authenticator authenticator = new Authenticator() {

            // Logs in to the SMTP server under the FROM address.
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(FROM, "YOUR_SMTP_PASSWORD");
            }
        };
        //3.创建session对象
        return Session.getInstance(props, authenticator);
    }

    /**
     * 重设密码链接的校验码，由存储的密码得出，密码改后即失效
     */
    private static String resetCode(User user) {
        // The stored password and the email are joined before hashing, so a change to either gives
        // a different 32-character hex code.
        return DigestUtils.md5DigestAsHex((user.getPassword() + user.getEmail()).getBytes());
    }

    /**
     * Sets a new password from an emailed link; the code must equal resetCode of the account found
     * by both username and email.
     */
    @RequestMapping(value = "/uppd", method = RequestMethod.POST)
    public void uppd(String password, String confirmPassword, String username, String email, String code, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String msg = null;
        if (password != null && !password.isEmpty()) {
            if (password.equals(confirmPassword)) {
                User usertrue = userService.queryUserByemail(username, email);
                // The code check only runs when the account exists; an unknown pair gets the "user
                // does not exist" message instead.
                if (usertrue != null && !resetCode(usertrue).equals(code)) {
                    msg = "*链接已失效，请重新找回密码！";
                } else if (usertrue != null) {
                    // The password is changed before the notice is sent, so a mail failure still
                    // leaves the new password in place.
                    userService.updateById(password, username);
                    String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();

                    // 获取session
                    Session session = getSession();
                    // 创建消息
                    MimeMessage message = new MimeMessage(session);
                    try {
                        message.setSubject("领域新密码:");

                        message.setSentDate(new Date());
                        // 设置邮件消息的发送者
                        message.setFrom(new InternetAddress(FROM));
                        // 创建邮件的接收者地址，并设置到邮件消息中
                        message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
                        // The user is queried again after the update, so the link in this notice
                        // carries a code for the new password and can be used to change it once
                        // more.
                        message.setContent("尊敬的用户：" + HtmlUtils.htmlEscape(username) + "<br/><br/>您的密码已修改。<br/>若不是本人操作,请点击下面链接返回修改：<br/><br/>" + "<a href='" + basePath + "/cms/user/uppd?username=" + usertrue.getUsername() + "&email=" + URLEncoder.encode(usertrue.getEmail(), "UTF-8") + "&code=" + resetCode(userService.queryUser(username)) + "'>http://www.site.example/iread-cms/cms/user/uppd</a>" + "<br/><br/>如果是本人操作，请使用新的密码登录,通过下面链接登录:<br/><br/><a href='" + basePath + "/cms/user/login'>http://www.site.example/iread-cms/cms/user/login</a><br/><br/><br/><br/>勿回复此邮件！！！", "text/html;charset=utf-8");
                        Transport.send(message);
                        msg = "*邮件已发送至邮箱，请登录邮箱验收！";
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Tells the user the password did change even though the notice could not
                        // be sent.
                        msg = "*密码已修改，邮件发送失败！";
                    }
                } else {
                    msg = "*错误,用户不存在！";
                }
            } else {
                msg = "*两次输入密码不相同，请重新出入！";
            }
        } else {
            msg = "*密码不能为空！";
        }

        response.getWriter().write(msg);
    }

    /**
     * Lets the logged-in user change their password after proving the old one.
     */
    @RequestMapping(value = "/uppds", method = RequestMethod.POST)
    public void uppds(String password, String confirmPassword, String oldpawd, HttpServletResponse response, HttpSession session) throws IOException {
        String msg = null;
        User currentUser = Util.getCurrentUser(session);
        User user = userService.queryUser(currentUser.getUsername());
        // 比较存储密码去掉前48位盐后的散列与提交的原密码去掉前32位后的散列
        String dhash = user.getPassword().substring(48, user.getPassword().length());
        // StringUtils.substring gives null for null input and "" when the input is 32 characters
        // or shorter, so such input cannot equal the 32-character stored hash.
        String hashuser = StringUtils.substring(oldpawd, 32);
        if (dhash.equals(hashuser)) {
            if (currentUser.getUsername() != null && currentUser != null) {
                if (password == null || password.isEmpty() || oldpawd == null || oldpawd.isEmpty()) {
                    msg = "*输入不能为空！";
                } else {
                    if (password.equals(confirmPassword)) {
                        // The new password goes to updateById as entered, keyed by the session
                        // user's username.
                        userService.updateById(password, currentUser.getUsername());
                        msg = "*密码已成功修改！";
                    } else {
                        msg = "*两次输入密码不相同，请重新出入！";
                    }
                }
            } else {
                msg = "*用户未登录，请登录后在修改或者回到登陆页找回密码！";
            }
        } else {
            msg = "*用户原始密码填写错误，请重新确认 ！";
        }

        response.getWriter().write(msg);
    }

}
