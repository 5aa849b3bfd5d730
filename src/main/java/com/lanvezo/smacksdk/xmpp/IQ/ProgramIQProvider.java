/*
 * Turns the payload of a program IQ into a ProgramIQ by reading Smack's pull parser. parse hands
 * off to parseIQ, which steps through events, copies the text of each known child element into the
 * matching setter and stops at the closing tag whose name equals ProgramIQ.ELEMENT.
 */
package com.lanvezo.smacksdk.xmpp.IQ;

import com.lanvezo.ott.utils.LogUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ProgramIQProvider extends IQProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException {
        return parseIQ(parser, initialDepth);
    }

    /**
     * initialDepth is not read; the loop ends only on an END_TAG named ProgramIQ.ELEMENT. Child
     * elements with unknown names are stepped over without being read.
     */
    public IQ parseIQ(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException {
        ProgramIQ iq = new ProgramIQ();

        boolean done = false;

        while (!done) {
            // Logs the raw numeric XmlPullParser event type of each event.
            int eventType = parser.next();

            LogUtils.showLog("ProgramIQProvider", "parseIQ.....eventType: " + eventType);

            if (eventType == XmlPullParser.START_TAG) {
                if ("itemCode".equals(parser.getName())) {
                    // nextText leaves the parser on this child's END_TAG, so the closing tag is
                    // consumed here and never reaches the END_TAG branch below.
                    iq.setItemCode(parser.nextText());
                }
                if ("itemType".equals(parser.getName())) {
                    iq.setItemType(parser.nextText());
                }
                if ("playIndex".equals(parser.getName())) {
                    // Text that is not a valid int, such as "3a", throws NumberFormatException,
                    // which propagates out of parse.
                    iq.setPlayIndex(Integer.valueOf(parser.nextText()));
                }
                if ("playStartTime".equals(parser.getName())) {
                    // Parsed as a long, so values past int range such as 5000000000 are accepted;
                    // non-numeric text throws NumberFormatException.
                    iq.setPlayStartTime(Long.valueOf(parser.nextText()));
                }
                if ("playTitle".equals(parser.getName())) {
                    iq.setPlayTitle(parser.nextText());
                }
                if ("startTime".equals(parser.getName())) {
                    iq.setStartTime(parser.nextText());
                }
                if ("endTime".equals(parser.getName())) {
                    iq.setEndTime(parser.nextText());
                }
                if ("version".equals(parser.getName())) {
                    iq.setVersion(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (ProgramIQ.ELEMENT.equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return iq;
    }
}
