/*
 * Turns a connection or playback state code into user-facing text from the app's string resources.
 */
package com.PrireTec.entity;

import android.content.Context;

import com.PrireTec.R;

public class Tool {
	/**
	 * The text starts as the error_code string, a colon and the number, and a matching case
	 * replaces it; an unlisted code such as 42 yields that label followed by ":42". Codes 0 and 2
	 * to 5 map to status words, the listed negative codes map to error messages, and 1 yields an
	 * empty string.
	 */
	public static String GetDescription(Context con, int state){
		String strText = con.getString(R.string.error_code) +":"+state;
		  switch (state) {
                 case 0:
                         strText = con.getString(R.string.ready);
                          break;
                  case 2:
                          strText = con.getString(R.string.stop);
                          break;
                  case 3:
                          strText = con.getString(R.string.connect_fail);
                          break;
                  case 4:
                          strText = con.getString(R.string.connecting);
                          break;
                  case 5:
                          strText = con.getString(R.string.connect_success);
                          break;
                  case -1:
                          strText = con.getString(R.string.passworderro);
                          break;
                  case -2:
                          strText = con.getString(R.string.usererro);
                          break;
                  case -3:
                          strText = con.getString(R.string.time_out);
                          break;
                  case -13:
                          strText = con.getString(R.string.max_channel);
                          break;  
                  case -17:
                		  	strText = con.getString(R.string.Isnotonline);
                		  	break;
                  case -12:
                          strText = con.getString(R.string.unsupport_device);
                          break;
                  case -10:
                          strText = con.getString(R.string.no_data);
                          break;
                  case -11:
                          strText = con.getString(R.string.exception_error);
                          break;
                  case -9:
                          strText = con.getString(R.string.net_error);
                          break;
                  case -8:
                          strText = con.getString(R.string.protocal_error);
                          break;
                  case -7:
                          strText = con.getString(R.string.unknown_error);
                          break;
                      case 1:
                          strText = "";
                          break;
		  }
		  return strText;
	}
}
