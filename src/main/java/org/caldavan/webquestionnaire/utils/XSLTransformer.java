package org.caldavan.webquestionnaire.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;

public class XSLTransformer {

	/**
	 * On a stylesheet or transform error, the stack trace is printed and an empty Document is
	 * returned, so callers always get a non-null Node.
	 */
	public static Node styleDocument(Node document, File stylesheet, HashMap<String, String> params) {
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(stylesheet));
			
			if(params != null){
				Iterator<String> itParam = params.keySet().iterator();
				while(itParam.hasNext()){
					String key = itParam.next();
					String value = params.get(key);
					transformer.setParameter(key, value);
				}
			}

			DocumentSource source = new DocumentSource(document);
			DocumentResult result = new DocumentResult();
			transformer.transform(source, result);
			
			//Return the transformed document
			return result.getDocument();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return DocumentHelper.createDocument();
	}

	public static File getStyleSheet(String key) {
		try 
		{
			// The stylesheet is looked up as "xsl/<key>.xsl" next to this class. The URL path is
			// percent-encoded (a space becomes %20), so it is decoded before building the File; a
			// plus sign is kept, as it stands for itself in a path.
			return new File(URLDecoder.decode(XSLTransformer.class.getResource("./xsl/" + key + ".xsl").getPath().replace("+", "%2B"), "utf-8"));
		} 
		catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM must support, so this branch is not reached in
			// practice.
			return null;
		}
	}
}
