/*
 * Reads an SVG document with SAX and keeps what one simple shape needs: the viewBox as a RectF,
 * the d attribute of a path turned into an android Path by PathParser, and a text form joining the
 * viewBox and path data. The file, stream and raw resource entry points all reach doParseSvg,
 * which wraps any failure in SVGParseException. parseSvgFile returns null only when the file
 * cannot be opened.
 */
package com.elrebex.diary.util;

import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.RectF;

import com.elrebex.m_model.model.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SvgParser {
    public static SVG parseSvgFile(File file) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // A parse failure is not caught here. It propagates as SVGParseException after the
            // finally block has closed the stream.
            return parseSvgStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    // Parsing
    // --------------------------------------------------------------------

    public static SVG parseSvgStream(InputStream svgData) throws SVGParseException {
        return parseSvgStreamWithDefaults(svgData, 0, 0, false);
    }

    public static SVG parseSvgResource(Resources resources, int resId) throws SVGParseException {
        InputStream data = resources.openRawResource(resId);
        try {
            return parseSvgStreamWithDefaults(data, 0, 0, false);
        } finally {
            try {
                data.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private static SVG doParseSvg(InputStream svgData, Integer defaultWidth, Integer defaultHeight, boolean searchColorsForGradients, int color, int searchColor) throws SVGParseException {

        try {
            // 开始解析时的时间戳(毫秒)
            long start = System.currentTimeMillis();

            // 获取SAXParserFactory实例
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches local names, which a parser reports only when namespace aware.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // 获取XMLReader实例
            XMLReader reader = parser.getXMLReader();
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Any external entity or DTD the document refers to is read as empty text
                    // instead of being loaded from its system id.
                    return new InputSource(new StringReader(""));
                }
            });

            SvgHandler handler = new SvgHandler();
            // 设置Handler处理XML
            reader.setContentHandler(handler);
            // 解析XML
            reader.parse(new InputSource(svgData));

            SVG svg = new SVG();
            // The stored string is the raw viewBox text, a newline, then the raw d attribute, for
            // example "0 0 24 24\nM0 0L24 24".
            svg.setPathString(new StringBuffer(handler.viewBox).append("\n").append(handler.pathData).toString());
            svg.setPath(handler.path);
            svg.setRect(handler.rect);
            return svg;
        } catch (Exception e) {
            throw new SVGParseException(e);
        }
    }

    private static SVG parseSvgStreamWithDefaults(InputStream svgData, Integer defaultWidth, Integer defaultHeight, boolean searchColorsForGradients) throws SVGParseException {
        return doParseSvg(svgData, defaultWidth, defaultHeight, searchColorsForGradients, 0, 0);
    }

    private static Path parsePath(String value) {
        return PathParser.parse(value);
    }

    private static String getAttributeValue(String qualifiedName, Attributes attributes) {
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            // Attributes are matched by local name, so a prefixed attribute matches on the part
            // after its colon. The first match wins, and null means the attribute is absent.
            if (attributes.getLocalName(i).equals(qualifiedName)) {
                return attributes.getValue(i);
            }
        }

        return null;
    }

    private static Float getFloatAttribute(String name, Attributes attributes) {
        return getFloatAttributeOrDefault(name, attributes, null);
    }

    private static Float getFloatAttributeOrDefault(String name, Attributes attributes, Float defaultValue) {
        String value = getAttributeValue(name, attributes);
        if (value == null) {
            return defaultValue;
        }

        // A trailing "px" is dropped, so "12px" and "12" both give 12.0. Any other unit makes
        // parseFloat throw, which fails the whole parse.
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }

        return Float.parseFloat(value);
    }

    /**
     * Records the last svg, rect and path elements seen. Elements are handled only on their start
     * tag, and each later match overwrites the earlier value, so a rect element replaces the
     * viewBox rectangle and a second path replaces the first.
     */
    protected static class SvgHandler extends DefaultHandler {

        public Path path;
        public RectF rect;
        public String viewBox;
        public String pathData;

        public SvgHandler() {
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            if ("svg".equals(localName)) {
                viewBox = getAttributeValue("viewBox", atts);
                //string [] shape is split by whitespace
                String []viewBoxs = viewBox.split("\\s");
                rect = new RectF(Float.parseFloat(viewBoxs[0]),
                        Float.parseFloat(viewBoxs[1]),
                        Float.parseFloat(viewBoxs[0]) + Float.parseFloat(viewBoxs[2]),
                        Float.parseFloat(viewBoxs[1]) + Float.parseFloat(viewBoxs[3]));
            } else if ("rect".equals(localName)) {
                // Missing x and y count as 0 and a missing height takes the width, so x=2, y=3,
                // width=10 gives a rectangle from (2,3) to (12,13).
                Float x = getFloatAttribute("x", atts);
                if (x == null) {
                    x = 0f;
                }
                Float y = getFloatAttribute("y", atts);
                if (y == null) {
                    y = 0f;
                }
                Float width = getFloatAttribute("width", atts);
                Float height = getFloatAttribute("height", atts);
                rect = new RectF(x, y , x + width, y + (height != null ? height : width));
            } else if ("path".equals(localName)) {
                pathData = getAttributeValue("d", atts);
                path = parsePath(pathData);
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {
        }
    }

}
