/*
 * Builds the JSON body of an HTTP step report from one RequestMetrics. stepReport writes the type,
 * method and status, then putRequestInfo adds the URL, domain, trace and address fields.
 * putTimings then adds the phase durations, the network type and a derived code time.
 * getDomainName and getHostAddress fall back to parsing the URL or the connection id when the host
 * or IP is empty. Keys given a null value are left out, since org.json's put removes a key when
 * the value is null.
 */
package com.evtanix.android.monitor.http.report2

import android.text.TextUtils
import com.evtanix.android.monitor.http.metrics.RequestMetrics
import app.monitor.HXMonitor
import monitor.util.NetworkUtils
import monitor.util.TimeUtils
import monitor.util.url.UrlUtils
import org.json.JSONObject

abstract class HttpStepReporter : HttpReportBase() {

    /** The report every kind starts from: its type, the method and status, the request facts and step timings. */
    fun stepReport(type: String, stepBean: RequestMetrics): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("method", stepBean.getMethod())
        jsonObject.put("statusCode", stepBean.getStatusCode())
        putRequestInfo(stepBean, jsonObject)
        putTimings(stepBean, jsonObject)
        return jsonObject
    }

    /**
     * 获取域名标识
     * host 为空时从 url 中解析出域名标识
     */
    fun getDomainName(stepBean: RequestMetrics): String? {
        // The URL is used only when the host is empty and a URL exists; otherwise the host is
        // returned, even if it is empty or null.
        return if (TextUtils.isEmpty(stepBean.getHost()) && !TextUtils.isEmpty(stepBean.getUrl())) {
            stepBean.getUrl()?.let { UrlUtils.extractDomain(it) }
        } else stepBean.getHost()
    }

    /**
     * 获取网络标识
     * 优先使用 ip，否则从 connectionId 中解析
     */
    fun getHostAddress(stepBean: RequestMetrics): String? {
        if (!TextUtils.isEmpty(stepBean.getIp())) {
            return stepBean.getIp()
        }
        if (TextUtils.isEmpty(stepBean.getConnectionId())) {
            return null
        }
        val splitHost = stepBean.getConnectionId()?.split("/".toRegex())?.toTypedArray()
        if (splitHost == null || splitHost.size != 2) {
            return stepBean.getConnectionId()
        }
        val host = splitHost[1]
        if (TextUtils.isEmpty(host)) {
            return stepBean.getConnectionId()
        }
        //这里有两种情况：/172.16.50.45:80 和 xxxxx/172.16.50.45:80
        val splitIp = host.split(":".toRegex()).toTypedArray()
        // not in ip:port form
        if (splitIp.size != 2) {
            return host
        }
        // An empty IP before the colon, as in ":80", returns the host part unchanged.
        val ipEntry = splitIp[0]
        return if (!TextUtils.isEmpty(ipEntry)) splitIp[0] else host
    }

    fun putTimings(stepBean: RequestMetrics, jsonObject: JSONObject) {
        val totalTimings = stepBean.getCallDuration()
        var dnsTime = stepBean.getDnsDuration()
        var tcpTime = stepBean.getConnectionDuration()
        var sslTime = stepBean.getTlsDuration()
        var connectTime = stepBean.getConnectDuration()

        val sendHeadTime = stepBean.getRequestHeaderDuration()
        val sendBodyTime = stepBean.getRequestBodyDuration()
        val receiveHeadTime = stepBean.getResponseHeaderDuration()
        val receiveBodyTime = stepBean.getResponseBodyDuration()

        val ttfbTime = stepBean.getRequestDuration()
        val firstPackage = stepBean.getSendDuration()
        val dataTransfer = stepBean.getBodyDuration()

        val connectReuse = stepBean.getRequestLatency() //connectReuse 请求延时，表示链接复用

        // This is computed from the raw values before the clamping below, so negative phases still
        // affect it. For example, if safeDuration returns its inputs unchanged, a total of 500
        // with DNS 20, connect 80 and response 300 gives 100.
        val codeExecCostTime = TimeUtils.safeDuration(totalTimings) -
                TimeUtils.safeDuration(dnsTime) - TimeUtils.safeDuration(connectTime) -
                TimeUtils.safeDuration(stepBean.getTimeToResponse())

        // 将这些耗时值兜底为0，避免出现负数
        if (stepBean.hasTransfer()) {
            // Only the first matching case runs. A transfer clamps all four connection phases,
            // connect timing clamps DNS and TCP, and secure timing clamps only DNS. All other
            // durations are written as read.
            dnsTime = dnsTime.coerceAtLeast(0)
            tcpTime = tcpTime.coerceAtLeast(0)
            sslTime = sslTime.coerceAtLeast(0)
            connectTime = connectTime.coerceAtLeast(0)
        } else if (stepBean.hasConnectTiming()) {
            dnsTime = dnsTime.coerceAtLeast(0)
            tcpTime = tcpTime.coerceAtLeast(0)
        } else if (stepBean.hasSecureTiming()) {
            dnsTime = dnsTime.coerceAtLeast(0)
        }

        putTiming("dnsTime", dnsTime, jsonObject)
        putTiming("tcpTime", tcpTime, jsonObject)
        putTiming("sslTime", sslTime, jsonObject)
        putTiming("connectTime", connectTime, jsonObject)

        putTiming("ttfbTime", ttfbTime, jsonObject)
        putTiming("firstPackage", firstPackage, jsonObject)
        putTiming("dataTransfer", dataTransfer, jsonObject)

        putTiming("totalTimings", totalTimings, jsonObject)
        putTiming("sendHeadTime", sendHeadTime, jsonObject)
        putTiming("sendBodyTime", sendBodyTime, jsonObject)
        putTiming("receiveHeadTime", receiveHeadTime, jsonObject)
        putTiming("receiveBodyTime", receiveBodyTime, jsonObject)
        putTiming("codeExecCostTime", codeExecCostTime, jsonObject)
        putTiming("transferDataTime", stepBean.getTimeToResponse(), jsonObject)

        jsonObject.put("net", NetworkUtils.getNetworkType())

        // A zero or negative latency leaves the key out.
        if (connectReuse > 0){
            putTiming("connectReuse", connectReuse, jsonObject)
        }

    }

    fun putRequestInfo(stepBean: RequestMetrics, jsonObject: JSONObject) {
        // httpURL keeps the full URL and url keeps it with the query stripped, while domainName
        // and host get the same value.
        jsonObject.put("httpURL", stepBean.getUrl())
        jsonObject.put("url", stepBean.getUrl()?.let { UrlUtils.stripQuery(it) })
        val domain = getDomainName(stepBean)
        if (null != domain) {
            jsonObject.put("domainName", domain)
            jsonObject.put("host", domain)
        }
        if (!TextUtils.isEmpty(stepBean.getTraceId())) {
            jsonObject.put("trace_id", stepBean.getTraceId())
        }

        val remoteAddress = getHostAddress(stepBean)
        // dns_host stays absent when HXMonitor has no instance or application.
        val dnsHost = HXMonitor.getInstance()?.application?.let { NetworkUtils.getDnsServer(it) }
        jsonObject.put("dns_host", dnsHost)
        jsonObject.put("inetSocketAddress", stepBean.getConnectionId())
        jsonObject.put("remoteAddress", remoteAddress)
    }

}
