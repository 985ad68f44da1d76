package com.cydadex.inspec.support.utils;

/**
 *类说明：一些通用的工具类
 */

public class Utils {

}
