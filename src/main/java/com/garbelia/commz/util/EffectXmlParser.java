/*
 * Wraps a JAXP SAX parser with external general and parameter entities and external DTD loading
 * switched off. It feeds any number of streams into one shared EffectXmlHandler, so their frames
 * accumulate in a single list. Setup and parse failures are rethrown as EffectXmlException.
 */
package com.garbelia.commz.util;

import com.garbelia.commz.exception.EffectXmlException;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class EffectXmlParser {

    private EffectXmlHandler handler;
    private SAXParser parser;
    
    public EffectXmlParser() throws EffectXmlException{
        handler = new EffectXmlHandler(); 
        
        try {
			// Features must be set on the factory before newSAXParser, because they shape the
			// parsers it creates afterwards.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 禁止加载外部实体
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			parser = factory.newSAXParser();
		} catch (Exception e) {
			throw new EffectXmlException(e);
		}
    }

    // 解析器不支持该特性时忽略
    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            // setFeature throws for feature names the underlying parser does not recognize or
            // support.
            factory.setFeature(feature, false);
        } catch (Exception e) {
        }
    }

    public void parse(InputStream... lightxml) throws EffectXmlException { //解析器入口
        try {
			// Streams are parsed in argument order, and each one's endDocument may append its own
			// off frame. A failure stops the remaining streams, but frames already read stay in
			// the handler.
			for (InputStream light : lightxml) {
				parser.parse(light, handler); //依次解析到同一个处理器
			}
		} catch (Exception e) {
			throw new EffectXmlException(e);
		}
    }

    public EffectXmlHandler getXmlHandler(){ //返回EffectXmlHandler对象
        return handler;
    }
}
