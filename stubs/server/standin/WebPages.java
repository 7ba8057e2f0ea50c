package standin;

import java.util.Map;

/**
 * Stand-in (test side) for the app's web pages under {base}/law/ (agreements, member and equity
 * pages, feedback, search, invite and the other app pages): each is a plain page with its title,
 * links to the other pages, and the JS bridge calls the app's code answers (WebViewJavascriptBridge,
 * injected by the app): every page shows the user from getUserInfo and reloads on the app's
 * getData; member pages pay through openPayVip and answer the app's pressKey by closing; the
 * feedback page uploads pictures through uploadFile.
 */
final class WebPages {
    private static final Map<String, String> TITLES = Map.ofEntries(
            Map.entry("privacyAgreement.html", "隐私政策"),
            Map.entry("userAgreement.html", "用户协议"),
            Map.entry("personalInformation.html", "个人信息收集清单"),
            Map.entry("sdkCatalog.html", "第三方SDK目录"),
            Map.entry("vipnew", "会员中心"),
            Map.entry("myequity", "我的权益"),
            Map.entry("feedback", "意见反馈"),
            Map.entry("search", "法律检索"),
            Map.entry("invite", "邀请好友"),
            Map.entry("discover", "发现"),
            Map.entry("star", "评价"),
            Map.entry("company", "企业服务"),
            Map.entry("referral", "企业推荐"),
            Map.entry("detail", "文书详情"),
            Map.entry("share", "分享"));

    private WebPages() {
    }

    /** Whether path is one of the app's web pages (the law, case and penalty pages are Backend's). */
    static boolean serves(String path) {
        return path.startsWith("/law/") && !path.matches("/law/app/(law|case|penalty)");
    }

    static StandIn.Reply page(StandIn.Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String title = TITLES.getOrDefault(name, name);
        boolean member = name.equals("vipnew") || name.equals("myequity");
        StringBuilder b = new StringBuilder("<h1>").append(StandIn.esc(title)).append("</h1><p id=\"user\"></p>");
        if (member) b.append("<button onclick=\"pay()\">开通会员</button><p id=\"pay\"></p>");
        if (name.equals("feedback")) b.append("<button onclick=\"upload()\">上传图片</button><p id=\"files\"></p>");
        for (String link : new String[]{"/law/userAgreement.html", "/law/vipnew?type=vip", "/law/app/feedback"})
            if (!link.startsWith(r.path)) b.append("<p><a href=\"").append(link).append("\">").append(StandIn.esc(
                    TITLES.get(link.replaceAll(".*/|\\?.*", "")))).append("</a></p>");
        b.append("<script>function bridgeReady(){var B=window.WebViewJavascriptBridge;")
                .append("B.callHandler('getUserInfo',null,function(r){document.getElementById('user').textContent=")
                .append("(r.userInfo&&r.userInfo.nickName)||'';});")
                .append("B.registerHandler('getData',function(){location.reload();});");
        if (member) b.append("B.registerHandler('pressKey',function(d){if(d&&d.key==='back')B.callHandler('closeWebPage');});}")
                .append("function pay(){WebViewJavascriptBridge.callHandler('openPayVip',{payMode:1,pid:1,code:'")
                .append(StandIn.esc(r.s("type", "vip"))).append("'},function(r){document.getElementById('pay').textContent=")
                .append("r.payResultCode===0?'开通成功':'未支付';});}");
        else if (name.equals("feedback")) b.append("}function upload(){WebViewJavascriptBridge.callHandler('uploadFile',{type:0},")
                .append("function(r){document.getElementById('files').textContent=JSON.stringify(r.file||r.msg);});}");
        else b.append("}");
        b.append("if(window.WebViewJavascriptBridge)bridgeReady();")
                .append("else document.addEventListener('WebViewJavascriptBridgeReady',bridgeReady);</script>");
        return StandIn.Reply.html(title, b.toString());
    }
}
