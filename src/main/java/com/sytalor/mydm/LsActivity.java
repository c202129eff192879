/*
 * Shows a list of saved text entries and lets the user view, copy or wipe them. The entries are
 * kept in the private "data" preferences under key "ls" as a run of sibling <a> elements, each
 * holding a <b> whose text is one row. onCreate, the reload button and the clear button each wrap
 * that string in a root element and pass it to Parsing. Parsing appends one map per <a> to
 * contactList and reattaches the adapter. Because Parsing only appends, the reload and clear
 * handlers empty contactList first. Tapping a row opens a dialog showing its text, with close and
 * copy actions.
 */
package com.sytalor.mydm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class LsActivity extends Activity {
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private ListView list;
	/**
	 * Backing list of the adapter, where each row is a map with the single key "b". Parsing
	 * appends to it, so a re-read must clear it first.
	 */
	ArrayList<HashMap<String, String>> contactList;
	private SimpleAdapter adapter;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ls);
		//沉浸状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		
		//查找控件
		final View iv_close=findViewById(R.id.activitymainImageView1);
		
		//使用清单
		prefs=getSharedPreferences("data",MODE_PRIVATE);
		editor=prefs.edit();
		list=(ListView)findViewById(R.id.activitylsListView1);
		contactList=new ArrayList<HashMap<String, String>>();
		// Binds each map's "b" value to listaTextView1 in the list_a row layout. The adapter holds
		// contactList itself, so changes to that list appear once the adapter is set on the list
		// again.
		adapter=new SimpleAdapter(LsActivity.this,contactList,R.layout.list_a,new String[]{"b"},new int[]{R.id.listaTextView1});
		list.setAdapter(adapter);
		
		//刷新按钮
		final Button btn_reload=(Button)findViewById(R.id.activitylsButton1);
		//清空按钮
		final Button btn_clear=(Button)findViewById(R.id.activitylsButton2);
		
		
		//关闭窗口
		iv_close.setOnClickListener(new CloseClickListener());
		
		//刷新数据
        btn_reload.setOnClickListener(new ReloadClickListener());
        
		//清空数据
		btn_clear.setOnClickListener(new ClearClickListener());
		
		//逐条解析处
		String ls=prefs.getString("ls","");
		// The stored value is a run of siblings with no single root, so it is wrapped in <root> to
		// make a well-formed document. For example, "<a><b>hi</b></a><a><b>yo</b></a>" gives two
		// rows, "hi" and "yo", and an empty value gives "<root></root>" and no rows.
		String xml="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n<root>" + ls + "</root>";
		
		try {
			// Every Java platform supports UTF-8, so this encoding does not throw in practice.
			byte[] xmlByte=xml.getBytes("UTF-8");
			ByteArrayInputStream xmlInput=new ByteArrayInputStream(xmlByte);
			Parsing(xmlInput);
			}catch (UnsupportedEncodingException e){
			
		}
		
	}
	
	
	
	//XML提取
	private void Parsing(InputStream inputS){
		//使用xml提取
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try{
			builder = factory.newDocumentBuilder();
			}catch (ParserConfigurationException e){
			e.printStackTrace();
		}
		Document doc = null;
		try{
			// A parse error is printed and leaves doc null, which the check below turns into an
			// unchanged list.
			doc = builder.parse(inputS);
			}catch (SAXException e){
			e.printStackTrace();
			}catch (IOException e){
			e.printStackTrace();
		}
		// A stored value that is not well-formed gives no document, and so no rows.
		if (doc == null) {
			// Setting the adapter again is how the list shows the current contactList. The same
			// call follows a successful parse, together with the row click handler.
			list.setAdapter(adapter);
			return;
		}
		doc.getDocumentElement().normalize();
		// Matches <a> elements at any depth in document order, so rows appear in the order they
		// are stored.
		NodeList nodeList = doc.getElementsByTagName("a");
		for(int i=0; i < nodeList.getLength(); i++){
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE){
				Element element = (Element) node;
				// Only the first <b> inside each <a> supplies the row text, and getTextContent
				// joins all text beneath it.
				addingValuesToHasMap(element.getElementsByTagName("b").item(0).getTextContent());
			}
		}
		//显示列表
		list.setAdapter(adapter);
		//逐条功能处
		list.setOnItemClickListener(new ListItemClickListener());
	}
	
	
	
	//生成键值对
	private void addingValuesToHasMap(String b){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Each row gets its own map so the adapter can read key "b" for each position.
		hashMap.put("b", b);
		contactList.add(hashMap);
	}
	
	
	//显示提示
	private void showToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	
	//关闭窗口
	class CloseClickListener implements View.OnClickListener { 
		public void onClick(View v) { 
			// Closes this screen and returns to the one that opened it.
			finish();
		}
	}
	
	
	//再次刷新
	class ReloadClickListener implements View.OnClickListener { 
		/**
		 * Clearing first stops Parsing from appending the same rows again. Without it, a stored
		 * value of two entries would show four rows after one tap.
		 */
		public void onClick(View v) { 
			//刷新数据
			contactList.clear();
			//逐条解析处
			String ls=prefs.getString("ls","");
			String xml="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n<root>" + ls + "</root>";
			try {
				byte[] xmlByte=xml.getBytes("UTF-8");
				ByteArrayInputStream xmlInput=new ByteArrayInputStream(xmlByte);
				Parsing(xmlInput);
				}catch (UnsupportedEncodingException e){
				
			}
		}
	}
	
	
	//清除所有数据
	class ClearClickListener implements View.OnClickListener { 
		public void onClick(View v) { 
			//清除所有数据
			editor.putString("ls", "");
			// commit writes synchronously, so the getString just below already returns the empty
			// value and the list comes out empty.
			editor.commit();
			//刷新数据
			contactList.clear();
			//逐条解析处
			String ls=prefs.getString("ls","");
			String xml="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n<root>" + ls + "</root>";
			try {
				byte[] xmlByte=xml.getBytes("UTF-8");
				ByteArrayInputStream xmlInput=new ByteArrayInputStream(xmlByte);
				Parsing(xmlInput);
				}catch (UnsupportedEncodingException e){
				
			}
		}
	}
	
	
	//逐条处理
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		private AlertDialog customAlert;
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			// The position indexes contactList through the adapter, giving the map built for that
			// row.
			HashMap<String, String> al = (HashMap<String, String>) LsActivity.this.adapter.getItem(position);
			//定义AlertDialog.Builder对象，点击列表项时弹出内容对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(LsActivity.this);
			LayoutInflater li = LayoutInflater.from(LsActivity.this);
			//获取自定义对话框
			View view = li.inflate(R.layout.widow_main, null);
			builder.setView(view);
			builder.setCancelable(true);
			builder.create();
			// show builds and displays a dialog from the builder. That displayed dialog is kept in
			// customAlert so the close and copy handlers dismiss the window that is on screen.
			this.customAlert = builder.show();
			
			//显示内容
			final EditText et_content = (EditText) view.findViewById(R.id.windowzdyEditText2);
			et_content.setText(al.get("b"));
			
			//关闭窗口
			LinearLayout li_dimiss = (LinearLayout) view.findViewById(R.id.windowzdyLinearLayout2);
			li_dimiss.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View row){
					customAlert.dismiss();
				}
				});
			
			//复制内容
			LinearLayout li_copy = (LinearLayout) view.findViewById(R.id.windowzdyLinearLayout1);
			li_copy.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View row){
					customAlert.dismiss();
					ClipboardManager clipboard = (ClipboardManager)LsActivity.this.getSystemService(
					Context.CLIPBOARD_SERVICE);
					// Copies the field's text at the moment of the tap, so anything typed into the
					// dialog is what reaches the clipboard rather than the stored value.
					ClipData clip = ClipData.newPlainText("Label", et_content.getText().toString());
					clipboard.setPrimaryClip(clip);
					//显示提示
					showToast("复制成功");
				}
				});
			
		}}
	
	
	//逐条处理
	class EditItemClickListener implements AdapterView.OnItemClickListener {
		private AlertDialog customAlert;
		/**
		 * Builds the same dialog as ListItemClickListener, wiring the close handler before filling
		 * the text field, with the same close and copy behaviour.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			HashMap<String, String> al = (HashMap<String, String>) LsActivity.this.adapter.getItem(position);
			//定义AlertDialog.Builder对象，点击列表项时弹出内容对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(LsActivity.this);
			LayoutInflater li = LayoutInflater.from(LsActivity.this);
			//获取自定义对话框
			View view = li.inflate(R.layout.widow_main, null);
			builder.setView(view);
			builder.setCancelable(true);
			builder.create();
			this.customAlert = builder.show();
			
			//关闭窗口
			LinearLayout li_dimiss = (LinearLayout) view.findViewById(R.id.windowzdyLinearLayout2);
			li_dimiss.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View row){
					customAlert.dismiss();
				}
				});
			
			//显示内容
			final EditText et_content = (EditText) view.findViewById(R.id.windowzdyEditText2);
			et_content.setText(al.get("b"));
			
			//复制内容
			LinearLayout li_copy = (LinearLayout) view.findViewById(R.id.windowzdyLinearLayout1);
			li_copy.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View row){
					customAlert.dismiss();
					ClipboardManager clipboard = (ClipboardManager)LsActivity.this.getSystemService(
					Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Label", et_content.getText().toString());
					clipboard.setPrimaryClip(clip);
					//显示提示
					showToast("复制成功");
				}
				});
			
		}}
}
