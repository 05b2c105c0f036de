package org.caldavan.webquestionnaire.utils;

import org.dom4j.DocumentHelper;
import org.dom4j.XPath;
import org.jaxen.SimpleVariableContext;

/**
 * XPath expressions whose values are bound as variables ($name, ...) rather than written into the
 * expression, so that a quote in a name or an answer cannot change or break it.
 */
public final class XPathQuery {

	private XPathQuery() {
	}

	/** The expression with the variables bound, given as name, value, name, value ... */
	public static XPath create(String expression, String... variables) {
		XPath xpath = DocumentHelper.createXPath(expression);
		SimpleVariableContext context = new SimpleVariableContext();
		for (int i = 0; i < variables.length; i += 2) {
			context.setVariableValue(variables[i], variables[i + 1]);
		}
		xpath.setVariableContext(context);
		return xpath;
	}
}
