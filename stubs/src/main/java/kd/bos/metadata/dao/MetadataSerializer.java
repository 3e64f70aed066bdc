// Stand-in for the platform's metadata serializer: maps and diff XML through the model's binder.
package kd.bos.metadata.dao;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;

public class MetadataSerializer {

    private final DcBinder binder;

    public MetadataSerializer(String modelType) {
        this.binder = new DomainModelBinder(DomainModelType.getDomainModelType(modelType, false));
    }

    public DcBinder getBinder() {
        return binder;
    }

    public Map<String, Object> serializeToMap(Object meta) {
        return binder.serialize(meta, null, true, false);
    }

    public Object deserializeFromMap(Map<String, Object> map, Object base) {
        return binder.deserialize(map, base);
    }

    /**
     * The difference from the base as XML: an element per property, a list marked list="true"
     * with an Item per element, and a null marked null="true".
     */
    public String buildDiffXml(Object meta, Object base, boolean onlyLocaleValue) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Metadata");
            doc.appendChild(root);
            toXml(binder.serialize(meta, base, false, onlyLocaleValue), root);
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Object deserializeFromXml(String xml, Object base) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return binder.deserialize((Map<?, ?>) fromXml(doc.getDocumentElement()), base);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void toXml(Object value, Element element) {
        if (value == null) {
            element.setAttribute("null", "true");
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Element child = element.getOwnerDocument().createElement(entry.getKey().toString());
                element.appendChild(child);
                toXml(entry.getValue(), child);
            }
        } else if (value instanceof List) {
            element.setAttribute("list", "true");
            for (Object item : (List<?>) value) {
                Element child = element.getOwnerDocument().createElement("Item");
                element.appendChild(child);
                toXml(item, child);
            }
        } else {
            element.setTextContent(value.toString());
        }
    }

    private static Object fromXml(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        if (element.hasAttribute("null")) {
            return null;
        } else if (element.hasAttribute("list")) {
            List<Object> items = new ArrayList<>();
            children.forEach(child -> items.add(fromXml(child)));
            return items;
        } else if (children.isEmpty()) {
            return element.getTextContent();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        children.forEach(child -> map.put(child.getTagName(), fromXml(child)));
        return map;
    }
}
