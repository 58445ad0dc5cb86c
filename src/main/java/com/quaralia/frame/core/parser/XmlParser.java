/*
 * Turns an XML document into a list of beans by reflection. Each element child of the root becomes
 * a new instance of clazz, and each element child of that item sets the public String field with
 * the same name. clazz needs a public no-argument constructor. Any parse or reflection failure is
 * logged, and the items built so far are returned.
 */
package com.quaralia.frame.core.parser;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML列表解析：根节点下每个子元素为一项，项的子元素按名称赋给对象的同名String字段
 */
public class XmlParser {

	public static <T> List<T> parseList(String xml, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			NodeList items = root.getChildNodes();
			for (int i = 0; i < items.getLength(); i++) {
				if (items.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				T bean = clazz.newInstance();
				NodeList fields = items.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node node = fields.item(j);
					if (node.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					try {
						// getField only finds public fields; a field with that name whose type is
						// not String is left untouched.
						Field field = clazz.getField(node.getNodeName());
						if (field.getType() == String.class) {
							field.set(bean, node.getTextContent());
						}
					} catch (NoSuchFieldException e) {
						// 对象中没有的节点忽略
					}
				}
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
