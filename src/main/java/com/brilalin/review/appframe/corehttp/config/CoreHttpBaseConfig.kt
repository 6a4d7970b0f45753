/*
 * Subclasses supply the base URL and may override the content type, logging, the certificate
 * client choice and the three timeouts, which default to six seconds each.
 */
package com.brilalin.review.appframe.corehttp.config

/**
 * 网络框架基础配置：基础url、Content-Type、日志、证书、超时
 */
abstract class CoreHttpBaseConfig {
    abstract fun getBaseUrl(): String

    /** null时使用application/json;charset=UTF-8 */
    open fun getContentType(): String? = null

    open fun enableLog(): Boolean = true

    /** true时使用TrustCertificateUtil的client（证书和主机名仍按系统默认校验） */
    open fun trustCertificate(): Boolean = false

    open fun getTimeoutBySeconds(): Long = 6

    open fun getReadTimeoutBySeconds(): Long = 6

    open fun getWirteTimeoutBySeconds(): Long = 6
}
