/*
 * Static text helpers: two fill MessageFormat templates, one of them XML-escaping its arguments
 * first, and one cuts a description down to letters, digits, spaces, '.' and '+'.
 */
package melnotro.ms.client.common;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class EisUtils {
	/**
	 * Matched against the whole string: up to 160 letters, digits, spaces, '+' or '.'.
	 */
	public static final String PARTEN_TRANS_DESC = "[a-zA-Z0-9 +.]{0,160}";

	public static String formatMessage(String msgTemplate, Object[] params) {
		if (params != null) {
			MessageFormat formatter = new MessageFormat(msgTemplate);
			// MessageFormat treats a single quote as quoting, so "It's {0}" comes out as "Its
			// {0}"; with null params the template is returned untouched.
			return formatter.format(params);
		} else {
			return msgTemplate;
		}
	}
	
	public static String formatEscapeXMLMessage(String msgTemplate, Object[] params) {
		if (params != null) {
			for (int i=0; i < params.length; i++) {
				if (params[i] != null) {
					// Each non-null entry must be a String or the cast throws; escaped values are
					// written back into the caller's array.
					params[i] = StringEscapeUtils.escapeXml((String)params[i]);
				}
			}
			MessageFormat formatter = new MessageFormat(msgTemplate);
			return formatter.format(params);
		} else {
			return msgTemplate;
		}
	}
	
	/**
	 * 
	 * @param transDesc
	 * @return
	 * 		if contain any special char
	 * 			remove every char other than letters, digits, spaces, '.' and '+'
	 * 		else leave 
	 */
	public static String convertSpecialString(String transDesc) {
		if (StringUtils.isBlank(transDesc)) {
			return "";
		}
		Pattern p = Pattern.compile(EisUtils.PARTEN_TRANS_DESC);
		// Match the given input against this pattern
		Matcher m = p.matcher(transDesc);
		StringBuilder sb = null;
		// che mau khong matches
		if (!m.matches()) {
			sb = new StringBuilder();
			for (int i = 0; i < transDesc.length(); i++) {
				char c = transDesc.charAt(i);
				if (((c >= '0') && (c <= '9'))			//	0..9
					|| ((c >= 'a') && (c <= 'z'))		//	a..z
					|| ((c >= 'A') && (c <= 'Z'))		//	A..Z
					|| Character.isSpaceChar(c)			//	' '
					|| (c == '.')						//	.
					|| (c == '+')) {					//	+			
					sb.append(String.valueOf(c));
				}
			}
		}
		// Over 160 allowed characters fails the match but filtering does not shorten it; "Pay #12"
		// becomes "Pay 12".
		return (sb == null) ? transDesc : sb.toString();
	}
}
