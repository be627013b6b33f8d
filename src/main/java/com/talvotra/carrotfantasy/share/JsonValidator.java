/*
 * Tells whether a string is a JSON object or a JSON array. The string must be non-null, start and
 * end with the matching bracket pair, and parse without a JSONException; otherwise the answer is
 * false.
 */
package com.talvotra.carrotfantasy.share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonValidator
{
  public final String parseErrorMessage = "数据解析错误";
  public final String errorKey = "error";
  public final String successKey = "success";
  String tag = "jsontools";

  /**
 * 判断是否为JSONOBJECT
 */
  public static boolean isJsonObject(String json)
    {
      try
      {
        // Surrounding whitespace fails this check even though the parser would accept it.
        if ((json != null) && (json.startsWith("{")) && (json.endsWith("}")))
        {
          JSONObject o = new JSONObject(json);
          return true;
        }
      }
      catch (JSONException ex)
      {
      }
      return false;
  }
   /**
 * 判断是否是JSONARRAY
 */
    public static boolean isJsonArray(String json)
    {
      try
      {
        if ((json != null) && (json.startsWith("[")) && (json.endsWith("]")))
        {
          JSONArray array = new JSONArray(json);
          return true;
        }
      }
      catch (JSONException ex)
      {
      }
      return false;
    }
}
