package pelmezo.mobilemusic.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one server reply: an XML document such as
 * {@code <response><code>000000</code><info>…</info>…</response>}. The whole body is parsed once,
 * in the constructor; a body that does not parse leaves no root.
 */
public class ResponseParser {
	/** The document's root element; null when the body did not parse. */
	private final Element root;

	public ResponseParser(byte[] body) {
		this.root = parse(body);
	}

	/** The root element of the reply, or null when the body is missing or is not XML. */
	public Object getRoot() {
		return root;
	}

	/**
	 * The text of the first element with this name, in document order (trimmed); "" for an empty
	 * element, null when there is none.
	 */
	public String getValue(String tag) {
		Element element = find(root, tag);
		return element == null ? null : element.text.toString().trim();
	}

	/**
	 * One new bean for each element with this name, in document order. The bean class needs a
	 * public no-argument constructor; each child element is copied into the public field of the
	 * same name, converted to the field's type (String, numbers, boolean), or else handed to the
	 * bean's public setter of that name that takes a String. Other children, and values that do not
	 * convert, are skipped. Never null.
	 */
	public <T> List<T> getList(String tag, Class<T> beanClass) {
		List<Element> elements = new ArrayList<Element>();
		collect(root, tag, elements);
		List<T> beans = new ArrayList<T>();
		for (Element element : elements) {
			try {
				T bean = beanClass.newInstance();
				for (Element child : element.children) {
					fill(bean, child.name, child.text.toString().trim());
				}
				beans.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return beans;
	}

	private static Element parse(byte[] body) {
		if (body == null || body.length == 0) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(body), null);
			Element top = null;
			Element current = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					Element element = new Element(parser.getName(), current);
					if (current == null) {
						top = element;
					} else {
						current.children.add(element);
					}
					current = element;
				} else if (event == XmlPullParser.END_TAG) {
					current = current.parent;
				} else if (event == XmlPullParser.TEXT && current != null) {
					current.text.append(parser.getText());
				}
				event = parser.next();
			}
			// A body cut off before its root element closes is not a reply.
			return current == null ? top : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Element find(Element element, String tag) {
		if (element == null || tag == null) {
			return null;
		}
		if (tag.equals(element.name)) {
			return element;
		}
		for (Element child : element.children) {
			Element found = find(child, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(Element element, String tag, List<Element> out) {
		if (element == null || tag == null) {
			return;
		}
		if (tag.equals(element.name)) {
			out.add(element);
			return;
		}
		for (Element child : element.children) {
			collect(child, tag, out);
		}
	}

	private static void fill(Object bean, String name, String value) {
		Field field;
		try {
			field = bean.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			try {
				bean.getClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class)
						.invoke(bean, value);
			} catch (Exception noSetter) {
				// neither field nor setter: skipped
			}
			return;
		}
		int modifiers = field.getModifiers();
		if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
			return;
		}
		Class<?> type = field.getType();
		try {
			if (type == String.class || type == CharSequence.class || type == Object.class) {
				field.set(bean, value);
			} else if (type == int.class || type == Integer.class) {
				field.set(bean, Integer.valueOf(value));
			} else if (type == long.class || type == Long.class) {
				field.set(bean, Long.valueOf(value));
			} else if (type == float.class || type == Float.class) {
				field.set(bean, Float.valueOf(value));
			} else if (type == double.class || type == Double.class) {
				field.set(bean, Double.valueOf(value));
			} else if (type == short.class || type == Short.class) {
				field.set(bean, Short.valueOf(value));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(bean, Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value)));
			}
		} catch (Exception e) {
			// A value that does not convert leaves the field as it was.
		}
	}

	/** One element of the reply: its name, its own text and its child elements. */
	static final class Element {
		final String name;
		final Element parent;
		final StringBuilder text = new StringBuilder();
		final List<Element> children = new ArrayList<Element>();

		Element(String name, Element parent) {
			this.name = name;
			this.parent = parent;
		}
	}
}
