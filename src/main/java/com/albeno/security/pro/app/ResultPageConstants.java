/*
 * Mutable static strings naming the result-page event; ResultDataManager overwrites the card event
 * and flag before each log.
 */
package com.albeno.security.pro.app;

public class ResultPageConstants {

  //结果页面的名称
  public static String junkResultPage = "JunkFilesResultPage";

  //垃圾清理卡片展示的事件
  public static String junkCardShowEvent = "JunkFileCardShow";

  //卡片展示类型 1:保底序列的卡片
  public static String cardShowFlag = "0";

  public static String homePageName = "HomePage";

}
