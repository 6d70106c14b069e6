package melnotro.ms.client.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeabLogger {
    private Logger logger;

    /**
     * Each call builds a new wrapper around the SLF4J logger for the class's name.
     */
    public static SeabLogger getLogger(final Class clazz) {
        SeabLogger seabLogger = new SeabLogger();
        seabLogger.logger = LoggerFactory.getLogger(clazz);
        return seabLogger;
    }

    private SeabLogger() {

    }

    public void debug(final String message) {
        logger.debug(message);
    }

    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     */
    public void debug(final String message, final String... xmlTags) {
        // A null message is passed to the logger as is, without masking.
        String msg = null;
        if (message == null) {
            logger.debug(message);
        } else {
            msg = doMask(message, xmlTags);
            logger.debug(msg);
        }

    }

    /**
     * mask the text after the second comma
     *
     * @param message
     * @param mask
     */
    public void debug(final String message, final boolean mask) {
        String msg = doMask(message);
        logger.debug(msg);
    }

    public void debug(final String message, final Throwable t) {
        logger.debug(message, t);
    }

    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     * @param t
     */
    public void debug(final String message, final Throwable t, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.debug(message, t);
        } else {
            msg = doMask(message, xmlTags);
            logger.debug(msg, t);
        }
    }


    /**
     * mask the text after the second comma
     *
     * @param message
     * @param t
     * @param mask
     */
    public void debug(final String message, final Throwable t, final boolean mask) {
        String msg = doMask(message);
        logger.debug(msg, t);
    }

    public void info(final String message) {
        logger.info(message);
    }


    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     */
    public void info(final String message, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.info(message);
        } else {
            msg = doMask(message, xmlTags);
            logger.info(msg);
        }

    }


    /**
     * mask the text after the second comma
     *
     * @param message
     */
    public void info(final String message, final boolean mask) {
        String msg = doMask(message);
        logger.info(msg);
    }

    public void info(final String message, final Throwable t) {
        logger.info(message, t);
    }


    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     * @param t
     */
    public void info(final String message, final Throwable t, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.info(message, t);
        } else {
            msg = doMask(message, xmlTags);
            logger.info(msg, t);
        }
    }

    /**
     * mask the text after the second comma
     * @param message
     * @param t
     * @param mask
     */
    public void info(final String message, final Throwable t, final boolean mask){
        String msg = doMask(message);
        logger.info(msg, t);
    }


    public void warn(final String message) {
        logger.warn(message);
    }


    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     */
    public void warn(final String message, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.warn(message);
        } else {
            msg = doMask(message, xmlTags);
            logger.warn(msg);
        }
    }


    /**
     * mask the text after the second comma
     *
     * @param message
     * @param mask
     */
    public void warn(final String message, final boolean mask) {
        String msg = doMask(message);
        logger.warn(msg);
    }

    public void warn(final String message, final Throwable t) {
        logger.warn(message, t);
    }

    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     * @param t
     */
    public void warn(final String message, final Throwable t, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.warn(message, t);
        } else {
            msg = doMask(message, xmlTags);
            logger.warn(msg, t);
        }
    }


    /**
     * mask the text after the second comma
     *
     * @param message
     * @param t
     * @param mask
     */
    public void warn(final String message, final Throwable t, final boolean mask) {
        String msg = doMask(message);
        logger.warn(msg, t);
    }

    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     */
    public void error(final String message, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.error(message);
        } else {
            msg = doMask(message, xmlTags);
            logger.error(msg);
        }
    }


    /**
     * mask the text after the second comma
     *
     * @param message
     * @param mask
     */
    public void error(final String message, final boolean mask) {
        String msg = doMask(message);
        logger.error(msg);
    }

    /**
     * mask message before logger message, only apply types xml message
     *
     * @param message
     * @param t
     */
    public void error(final String message, final Throwable t, final String... xmlTags) {
        String msg = null;
        if (message == null) {
            logger.error(message, t);
        } else {
            msg = doMask(message, xmlTags);
            logger.error(msg, t);
        }

    }


    /**
     * mask the text after the second comma
     *
     * @param message
     * @param t
     * @param mask
     */
    public void error(final String message, final Throwable t, final boolean mask) {
        String msg = doMask(message);
        logger.error(msg, t);
    }

    public void error(final String message) {
        logger.error(message);
    }

    public void error(final String message, final Throwable t) {
        logger.error(message, t);
    }


    /**
     * Unescapes XML entities first so that escaped tags such as &lt;pin&gt; become literal tags
     * the patterns can match. The logged text stays unescaped whether or not any tag matched. A
     * null tag array gives unescaping only.
     */
    public String doMask(final String message, final String... xmlTags) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        String msg = StringEscapeUtils.unescapeXml(message);
        if (xmlTags != null) {
            for (String xmlTag : xmlTags) {
                // The tag is put into the regex unquoted, so regex characters in a tag name are
                // interpreted. The match needs a plain opening tag with no attributes and at least
                // one character of content on one line. Empty elements stay as they are.
                Pattern pattern = Pattern.compile("<" + xmlTag + ">(.+?)</" + xmlTag + ">");
                Matcher matcher = pattern.matcher(msg);
                // Every pair of the tag is masked separately because the match is non-greedy:
                // "<pin>12</pin><pin>34</pin>" becomes "<pin>******</pin><pin>******</pin>".
                if (matcher.find()) {
                    msg = matcher.replaceAll("<" + xmlTag + ">******</" + xmlTag + ">");
                }

            }
        }

        return msg;
    }

    /**
     * Masks up to 9 characters after the second comma (or after the next '/' or '|').
     * Returns the message unchanged when it has fewer than two commas.
     */
    public String doMask(final String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        try {
            char[] chars = message.toCharArray();
            int found = 0;
            int startIndex = -1;
            for (int i = 0; i < chars.length; i++) {
                char item = chars[i];
                if (item == ',') found++;
                // The index of the second comma itself is kept, so without a later '/' or '|' the
                // comma is part of the masked text.
                if (found == 2) {
                    startIndex = i;
                    break;
                }
            }

            // A second comma can never be at index 0, so this is true exactly when two commas were
            // found.
            if (startIndex > 0) {

                // Takes the first '/' or '|' anywhere after the second comma, not only the one
                // right after it.
                for (int j = startIndex; j < chars.length; j++) {
                    if (chars[j] == '/' || chars[j] == '|') {
                        startIndex = j + 1;
                        break;
                    }
                }


                String subStringNeedToMask = null;
                // Example: "a,b,123456789012" has start 3 and delta 13, so ",12345678" is taken
                // and the result is "a,b**********9012".
                int delta = message.length() - startIndex;

                if (delta <= 9) {
                    subStringNeedToMask = message.substring(startIndex, startIndex + delta);
                } else {
                    subStringNeedToMask = message.substring(startIndex, startIndex + 9);
                }

                if (subStringNeedToMask != null) {
                    // Every occurrence of the chosen text anywhere in the message is replaced,
                    // always with ten asterisks whatever its length.
                    String result = message.replaceAll(Pattern.quote(subStringNeedToMask), "**********");
                    return result;
                }

            } else {
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

}
