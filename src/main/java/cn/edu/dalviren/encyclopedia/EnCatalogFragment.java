/*
 * Root menu of the encyclopedia: reads encyc_catalogs.xml through the class loader, turns its
 * element tree into BaseMenuFragment rows and notifies the adapter. An element with element
 * children becomes a submenu row that opens a BaseMenuFragment holding those children. A leaf
 * element opens EnContentActivity with its name attribute in the bundle.
 */
package cn.edu.dalviren.encyclopedia;

import android.os.Bundle;

import cn.edu.dalviren.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnCatalogFragment extends BaseMenuFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so running onCreate again does not duplicate rows; a missing resource or a
		// parse failure is printed and leaves the menu empty.
		datas.clear();
		InputStream in = getActivity().getClassLoader().getResourceAsStream(
				"encyc_catalogs.xml");
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(in);
			Element root = document.getDocumentElement();
			datas.addAll(parse(root));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Recurses depth-first; text and comment nodes between elements fail the instanceof check and
	 * are skipped, and every row gets the same icon.
	 */
	private List<Map<String, Object>> parse(Element e) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		NodeList list = e.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element) {
				Element item = (Element) node;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.swms_mico_xxgl);
				map.put("text", item.getAttribute("name"));
				List<Map<String, Object>> listm = parse(item);
				if (listm.size() > 0) {
					map.put("datas", listm);
					map.put("action", BaseMenuFragment.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("name", item.getAttribute("name"));
					map.put("bundle", bundle);
					map.put("action", EnContentActivity.class);
				}
				ret.add(map);
			}
		}
		return ret;
	}

}
