package com.brilalin.review.appframe.corehttp.config

/**
 * 接口返回成功的code
 */
fun getCorrectCode(): Int = 200
