/*
 * Stand-in for Android's SAX parser factory, whose parser (Expat) runs only on a device. Like
 * Android's, its parsers process namespaces unless told otherwise, so that a handler gets each
 * element's local name; the JVM's own parser does the parsing. The build makes it the JVM's
 * javax.xml.parsers.SAXParserFactory where the SDK runs under Robolectric.
 */
package androidxml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        this.parsers.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return this.parsers.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        this.parsers.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return this.parsers.getFeature(name);
    }
}
