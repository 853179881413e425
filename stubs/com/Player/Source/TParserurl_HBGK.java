/*
 * Stand-in, not the real SDK: the answer of AllStreamParser.GetDealWithURL
 * (com.Player.Source.TParserurl_HBGK).
 */
package com.Player.Source;

public class TParserurl_HBGK {
	/** The address to connect to. */
	public String actUrl;
	/** The port to connect to; 1 to use the caller's own port; negative for an error (-16 no right, -17 not online). */
	public int nDevPort;
}
