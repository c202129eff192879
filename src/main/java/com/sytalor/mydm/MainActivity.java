/*
 * Runs the app's main screen. On creation it makes sure the picture folder exists and, on Android
 * 6.0 and later, asks for storage permission through an explanatory dialog. It then loads the
 * default fragment into frameLayout, seeds default preferences on first run and may show the terms
 * dialog. Bottom buttons and the side drawer's menu entries either swap a fragment into
 * frameLayout or start another activity, and the drawer entries also repaint their highlight
 * colours. Listeners share drawerLayout and the prefs/editor pair, which onCreate and initdata
 * must assign before any of them fires.
 */
package com.sytalor.mydm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytalor.mydm.Ui.Fragment.SetA;

import java.io.File;
import java.io.InputStream;

public class MainActivity extends Activity implements OnClickListener {
	private DrawerLayout drawerLayout;
	/**
	 * Folder that logo_qx creates on every start if it is absent; built from the external storage
	 * root when the activity object is constructed.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath() + "/言传/图片";
	/**
	 * Created in initdata; AgreeClickListener writes through it, so it is only usable after
	 * initdata has run.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	/**
	 * The activity-level handler does nothing; each view gets one of the listener classes below
	 * instead.
	 */
	@Override
	public void onClick(View p1) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//调用沉浸式状态栏
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.StatusBarLightMode(this);
		}
		
		// The permission dialog only appears on screen later, so the rest of the setup below
		// continues underneath it.
		logo_qx();
		// Must be assigned before any click arrives, since OpenDrawerListener,
		// MenuButtonClickListener and OpenLsActivityListener all dereference it.
		drawerLayout = (DrawerLayout)findViewById(R.id.DrawerLayout1);
		// Loads the default fragment, matching the gray highlight that setupMenuButtons gives
		// menuleftButton1.
		getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Act1()).commit();
		
		initdata();
		//btn的代码
		setupBottomButtons();
		((ImageView)findViewById(R.id.activitymainImageView1)).setOnClickListener(new OpenDrawerListener());
			
		
		//功能1
		setupMenuButtons();
	}

	private void setupMenuButtons() {
	    // Initial highlight so the drawer shows that the Act1 fragment loaded in onCreate is
	    // selected.
	    findViewById(R.id.menuleftButton1).setBackgroundColor(Color.parseColor("#FFD0D0D0"));

		// Each call lists the clicked entry first and the other four after it, so a click turns
		// the first id gray and the rest white; the sixth id is passed but not wired here.
		selectMenuButton(R.id.menuleftButton1, R.id.menuleftButton2, R.id.menuleftButton3, R.id.menuleftButton4, R.id.menuleftButton5, R.id.menuleftButtonls, new Act1());
		selectMenuButton(R.id.menuleftButton2, R.id.menuleftButton1, R.id.menuleftButton3, R.id.menuleftButton4, R.id.menuleftButton5, R.id.menuleftButtonls, new Act_wl());
		selectMenuButton(R.id.menuleftButton3, R.id.menuleftButton2, R.id.menuleftButton1, R.id.menuleftButton4, R.id.menuleftButton5, R.id.menuleftButtonls, new Act_dh());
		selectMenuButton(R.id.menuleftButton4, R.id.menuleftButton2, R.id.menuleftButton3, R.id.menuleftButton1, R.id.menuleftButton5, R.id.menuleftButtonls, new Act_dm());
		selectMenuButton(R.id.menuleftButton5, R.id.menuleftButton2, R.id.menuleftButton3, R.id.menuleftButton4, R.id.menuleftButton1, R.id.menuleftButtonls, new Act_xs());
		
		// This entry opens an activity rather than a fragment, so it leaves the highlights
		// unchanged.
		findViewById(R.id.menuleftButtonls).setOnClickListener(new OpenLsActivityListener());
	}

	/**
	 * Only button1 receives a listener, and the given fragment object is the one replaced into
	 * frameLayout on every click of that entry.
	 */
	private void selectMenuButton(int button1, int button2, int button3, int button4, int button5, int lsButton, Fragment fragment) {
	    findViewById(button1).setOnClickListener(new MenuButtonClickListener(fragment, button1, button2, button3, button4, button5));
	}

	private void setupBottomButtons() {
		 
		 ((Button)findViewById(R.id.btn0)).setOnClickListener(new ShowAct1Listener());
		 
		 ((Button)findViewById(R.id.btn1)).
			 setOnClickListener(new ShowAct2Listener());
		 
		 // Unlike btn0 and btn1, this starts SetA as a separate activity instead of swapping a
		 // fragment.
		 findViewById(R.id.btn2).setOnClickListener(new OpenSetAListener());
		 
	}

	private void initdata() {
		//第一次使用的初始化
				prefs=getSharedPreferences("data",MODE_PRIVATE);
				editor=prefs.edit();
				// Version marker: any stored value other than 2, including the default 0 on a
				// fresh install, rewrites every default below.
				int logos=prefs.getInt("logos",0);

				if(logos!=2){
					editor.putInt("logos",2);
					
					//言传功能 
					editor.putBoolean("tffjiachu", false);
					editor.putBoolean("tffxhx", false);
					editor.putInt("tff",0);

					//第一次使用的初始化	
					editor.putInt("size",19);
					editor.putInt("x", 25);
					editor.putInt("y", 30);
					editor.putInt("color_text",Color.BLACK);
					editor.putInt("color_bg",Color.WHITE);
					editor.putInt("color_y",0X7D000000);
					
					// commit writes synchronously, so these values are stored before showTerms
					// runs.
					editor.commit();
					Toast.makeText(this,
								   "初始化成功",
								   Toast.LENGTH_LONG
								   ).show();
				}
				// The terms dialog reappears on each launch until AgreeClickListener stores app as
				// true.
				if(!prefs.getBoolean("app",false)){
					showTerms();	
				} 	
			}
	//获取权限
	String[] PER_ALL = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
		Manifest.permission.INTERNET
	};
	private void logo_qx() {
		//图片目录
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		//获取权限
		
		if(needPm()){
			Notice();
		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void PmRequest(String[] perm, int code) {
		// The outcome arrives in onRequestPermissionsResult under the same code; the callers here
		// pass 666.
		requestPermissions(perm, code);
	}

    @TargetApi(Build.VERSION_CODES.M)
	private boolean needPm() {
		// Short-circuits on releases below API 23, where permissions are granted at install, so
		// checkSelfPermission is only reached where it exists.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
			   checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}
	@Override
	public void onRequestPermissionsResult(int code, String[] perm, int[] rslt) {
		switch(code) {
			case 666:
				// 请求被中断时结果数组为空
				if(rslt.length > 0 && rslt[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "已成功", Toast.LENGTH_SHORT).show();
				}
		}
	}
	private void Notice() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("自Android6.0，由于新增权限管理API\n\n若要正常使用，请接受以下权限申请");
		// The negative button requests the permissions, while the positive button finishes the
		// activity.
		b.setNegativeButton("明白", new RequestPermissionListener());
		b.setPositiveButton("取消", new ExitOnClickListener());
		b.create().show();
	}
	 private void showTerms(){
			try(InputStream inputStream=this.getAssets().open("log.txt")){
				// The buffer is sized from available() and filled by one read; read holds the
				// number of bytes actually filled, so the string uses only those.
				byte[] bytes=new byte[inputStream.available()];
				int read=inputStream.read(bytes);
				// Decoded with the platform default charset.
				String edittext=new String(bytes,0,read);
				
				AlertDialog.Builder o=new AlertDialog.Builder(this);
				o.setTitle("软件条例");
				o.setMessage(edittext);
				o.setPositiveButton("同意", new AgreeClickListener());
				o.setNegativeButton("不同意", new DisagreeExitListener());

				// Any exception while opening or reading the asset skips the dialog, so the terms
				// are not shown on that launch.
				o.create().show();
			}catch(Exception e){}
		}
	
	//一些类
		
	class OpenDrawerListener implements OnClickListener {
		
	    @Override
	    public void onClick(View v) {
	        // START follows the layout direction, so in right-to-left locales the drawer opens
	        // from the right.
	        drawerLayout.openDrawer(Gravity.START);
	    }
	
	}


	class MenuButtonClickListener implements OnClickListener {
	    private final Fragment fragment;
	    private final int button1, button2, button3, button4, button5;

	    MenuButtonClickListener(Fragment fragment, int button1, int button2, int button3, int button4, int button5) {
	        this.fragment = fragment;
	        this.button1 = button1;
	        this.button2 = button2;
	        this.button3 = button3;
	        this.button4 = button4;
	        this.button5 = button5;
	    }

	    @Override
	    public void onClick(View v) {
	        // Replaces whatever fragment occupies frameLayout, then closes the drawer and repaints
	        // all five highlights.
	        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
	        drawerLayout.closeDrawer(Gravity.START);
	        findViewById(button1).setBackgroundColor(Color.parseColor("#FFD0D0D0"));
	        findViewById(button2).setBackgroundColor(Color.parseColor("#ffffff"));
	        findViewById(button3).setBackgroundColor(Color.parseColor("#ffffff"));
	        findViewById(button4).setBackgroundColor(Color.parseColor("#ffffff"));
	        findViewById(button5).setBackgroundColor(Color.parseColor("#ffffff"));
	    }
	}


	class OpenLsActivityListener implements OnClickListener {

	    @Override
	    public void onClick(View v) {
	        drawerLayout.closeDrawer(Gravity.START);
	        // The drawer is closed first, so it is shut when the user comes back to this screen.
	        startActivity(new Intent(MainActivity.this, LsActivity.class));
	    }
	}

	class ShowAct1Listener implements OnClickListener {
	   
	 	@Override
	     public void onClick(View v) {
	     	// Builds a new Act1 on each click, whereas each drawer entry keeps the single fragment
	     	// instance passed to its listener.
	     	getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Act1()).commit();
	     
	     }
	}


	class ShowAct2Listener implements OnClickListener {
	    
	    @Override
	    public void onClick(View v) {
	        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Act2()).commit();
	    }
	    }

	class OpenSetAListener implements OnClickListener {
		
	    @Override
	    public void onClick(View v) {
	        Intent intent = new Intent(MainActivity.this, SetA.class);
	        startActivity(intent);
	    }
	}


	class RequestPermissionListener implements DialogInterface.OnClickListener {
	    public void onClick(DialogInterface i, int w) {
	        // Requests all three permissions in PER_ALL under code 666.
	        PmRequest(PER_ALL, 666);
	    }
	}

	class ExitOnClickListener implements DialogInterface.OnClickListener {
	
	    final private MainActivity mainActivity;
	    
	    ExitOnClickListener() {
	        mainActivity = MainActivity.this;
	    }

		@Override
		public void onClick(final DialogInterface dialogInterface, final int i) {
			// Finishing closes this screen without requesting any permission.
			mainActivity.finish();
		}
	}

	/**
	 * Does the same as RequestPermissionListener but calls through an explicit outer-instance
	 * reference.
	 */
	class GrantPermissionListener implements DialogInterface.OnClickListener {

	    final private MainActivity mainActivity; 
	    
	    GrantPermissionListener() {
	        mainActivity = MainActivity.this;
	    }
	    @Override
	    public void onClick(DialogInterface i, int w) {
	        mainActivity.PmRequest(mainActivity.PER_ALL, 666);
	    }		
	}

	/**
	 * Behaves the same as ExitOnClickListener.
	 */
	class CancelExitListener implements DialogInterface.OnClickListener {
	    final private MainActivity mainActivity;
	    
		CancelExitListener() {
			mainActivity = MainActivity.this;
		}

		@Override
		public void onClick(final DialogInterface dialogInterface, final int i) {
			mainActivity.finish();
		}
	}

	class AgreeClickListener implements DialogInterface.OnClickListener {
	    private final MainActivity mainActivity = MainActivity.this;
	
	    @Override
	    public void onClick(final DialogInterface dialogInterface, final int which) {
	        // Stores the acceptance so that initdata stops showing the terms dialog on later
	        // launches.
	        mainActivity.editor.putBoolean("app", true);
	        mainActivity.editor.commit();
	        dialogInterface.dismiss();
	    }
	}


	class DisagreeExitListener implements DialogInterface.OnClickListener {
	
	    private final MainActivity mainActivity;
	    
	    DisagreeExitListener() {
	        mainActivity = MainActivity.this;
	    }
	
	    @Override
	    public void onClick(final DialogInterface dialogInterface, final int i) {
	        // Declining closes the activity; app stays false, so the terms dialog returns on the
	        // next launch.
	        mainActivity.finish();
	    }
	}


//====================================
	
}
