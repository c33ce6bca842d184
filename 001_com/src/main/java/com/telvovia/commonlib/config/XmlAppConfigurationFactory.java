/*
 * Builds an AppConfiguration by parsing the downloaded stream as XML with a SAX reader and a
 * handler supplied by the subclass. The handler receives the parse events and then returns the
 * configuration it assembled. Any failure while creating the reader or parsing is wrapped in
 * AppConfigurationParseException.
 */
package com.telvovia.commonlib.config;

import com.telvovia.commonlib.utils.XmlUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class XmlAppConfigurationFactory extends AppConfigurationFactory {

    /**
     * Base for subclass handlers; getAppConfiguration is read only after parse has returned.
     */
    protected static abstract class AbsXmlHandler extends XmlUtils.DefaultXmlSaxHandler {
        public AbsXmlHandler() { super(); }
        public AbsXmlHandler(final int unprocessedElementCounter) { super(unprocessedElementCounter); }
        public abstract AppConfiguration getAppConfiguration();
    }

    protected abstract AbsXmlHandler createXmlHandler();

    @Override
    protected AppConfiguration createFromStream(final InputStream inputStream) throws AppConfigurationParseException {
        try {
            // InputStreamReader without a charset decodes with the platform default encoding, not
            // an encoding declared in the XML.
            final Reader reader = new InputStreamReader(inputStream);
            final XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // The configuration is downloaded, so external entities are not resolved
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final AbsXmlHandler xmlHandler = createXmlHandler();
            xmlReader.setContentHandler(xmlHandler);
            xmlReader.parse(new InputSource(reader));
            // A null returned here makes AppConfigurationProvider treat the pull as failed and
            // schedule a retry.
            return xmlHandler.getAppConfiguration();
        }
        catch (final Exception e) {
            throw new AppConfigurationParseException(e);
        }
    }

}
