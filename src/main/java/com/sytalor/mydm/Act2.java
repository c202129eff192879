/*
 * Shows the text entries stored in the "data" preferences under "ls" as a list, in a fragment. The
 * stored string holds a series of "a" elements. It is wrapped in a root element and parsed with
 * DOM, and each "a" element's first "b" text becomes one row in contactList, the list the
 * SimpleAdapter shows. Reload and Clear both read the preference again, and Clear first writes it
 * empty. Tapping a row opens a dialog where its text can be edited and copied to the clipboard.
 * Parsing only appends rows, so every caller clears contactList first.
 */
package com.sytalor.mydm;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Act2 extends Fragment 
{
	private SimpleAdapter adapter;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Each map is one row with a single key "b". The adapter keeps this same list, so a change
	 * shows once the adapter is set on the list view again.
	 */
	ArrayList<HashMap<String, String>> contactList;

	private ListView list;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.activity_ls, container, false);

		//建立Prefs
		prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = prefs.edit();

		//声明列表
		list = (ListView) rootView.findViewById(R.id.activitylsListView1);
		contactList = new ArrayList<HashMap<String, String>>();

		//添加适配器
		adapter = new SimpleAdapter(getActivity(), contactList,
									R.layout.list_a, new String[]{"b",}, new int[]{R.id.listaTextView1,});
		list.setAdapter(adapter);

		((Button)rootView.findViewById(R.id.activitylsButton1)).setOnClickListener(new ReloadClickListener());
		((Button)rootView.findViewById(R.id.activitylsButton2)).setOnClickListener(new ClearClickListener());


		//加入xml头方便解析
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" + "<root>" + prefs.getString("ls", "") + "</root>";

		// The wrapping root element is needed because the stored value can hold several sibling
		// "a" elements, and an XML document must have exactly one root.
		try {
			InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			Parsing(stream);
		}
		catch (UnsupportedEncodingException e) {}

		return rootView;
	}
	

	
	class ClearClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{

			// commit writes the empty value at once, so the reparse below reads "<root></root>",
			// finds no "a" elements and leaves the list empty.
			editor.putString("ls", "");
			editor.commit();

			contactList.clear();

			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" + "<root>" + prefs.getString("ls", "") + "</root>";

			try {
				InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				Parsing(stream);
			}
			catch (UnsupportedEncodingException e) {}
		}
	}
	
	class ReloadClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			// Without this clear, each reload would add every stored entry again as a duplicate
			// row.
			contactList.clear();

			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" + "<root>" + prefs.getString("ls", "") + "</root>";

			try {
				InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				Parsing(stream);
			}
			catch (UnsupportedEncodingException e) {}
		}
	}

	private void Parsing(InputStream stream) {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document document = null;
		try {
			document = builder.parse(stream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A stored value that is not well-formed gives no document, and so no rows.
		if (document == null) {
			// Setting the adapter again makes the list view draw the current contactList, which
			// the caller has already cleared.
			list.setAdapter(adapter);
			return;
		}

		//解析
		document.getDocumentElement().normalize();
		// getElementsByTagName searches all descendants in document order, so nested "a" elements
		// also count as rows.
		NodeList lsList = document.getElementsByTagName("a");

		for (int i = 0; i < lsList.getLength(); i++) {

			Node lsNode = lsList.item(i);

			if (lsNode.getNodeType() == Node.ELEMENT_NODE) {
				Element lsElement = (Element) lsNode;
				// Only the first "b" child is read: for "<a><b>x</b><b>y</b></a>" the row shows
				// "x".
				String b = lsElement.getElementsByTagName("b").item(0).getTextContent();

				addingValuesToHasMap(b);
			}
		}
	
		// Setting the adapter again shows the new rows. A new click listener is made on each
		// parse.
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener());
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener
	{

		private AlertDialog customAlert;

		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4)
		{
			// The position p3 maps straight to the index in contactList, because the adapter is
			// backed by that list.
			HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(p3);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View addView = LayoutInflater.from(getActivity()).inflate(R.layout.widow_main, null);
			builder.setView(addView);
			builder.setCancelable(true);
			builder.create();
			// show builds and shows the dialog. Its handle is kept in a field so the Dismiss and
			// Copy listeners can close it.
			customAlert = builder.show();

			((LinearLayout)addView.findViewById(R.id.windowzdyLinearLayout2)).setOnClickListener(new DismissClickListener());

			final EditText a = ((EditText)addView.findViewById(R.id.windowzdyEditText2));
			a.setText(map.get("b"));

			((LinearLayout)addView.findViewById(R.id.windowzdyLinearLayout1)).setOnClickListener(new CopyClickListener(a));
		}
		
		class DismissClickListener implements View.OnClickListener
		{

			@Override
			public void onClick(View p1)
			{
				customAlert.dismiss();
			}	
		}
		
		class CopyClickListener implements View.OnClickListener
		{
			private final EditText text;
			
			CopyClickListener(EditText text)
			{
				this.text = text;
			}
			

			@Override
			public void onClick(View p1)
			{

				// The text is read from the EditText and not from the row map, so any edits made
				// in the dialog are what gets copied.
				customAlert.dismiss();
				
				
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText("Label", text.getText().toString());
				cm.setPrimaryClip(data);
				showToast("复制成功");

			}
		}
	}

	private void addingValuesToHasMap(String b) {

		HashMap<String, String> map = new HashMap<String, String>();

		// The key "b" must match the adapter's from-array, which binds it to listaTextView1.
		map.put("b", b);

		contactList.add(map);
	}
	
	private void showToast(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		
	}
}
