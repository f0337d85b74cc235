/*
 * Shows the current user's delivery addresses in a grid and lets the user pick, add, edit or
 * delete one. The list is fetched from AddressService on a worker thread and copied into
 * addressList on the UI thread, and the inner adapter reads addressList for every cell.
 * selectedAddressMap holds the chosen address. Adding and editing start AddressDetailActivity for
 * a result, and onActivityResult fetches the list again when that result is RESULT_CANCELED. The
 * PRE_ACTIVITY extra decides where the back button and a checked checkbox lead: back to
 * OrderActivity with the chosen address as the result, to SettingActivity, or to MainActivity.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 收货地址列表界面
 */
public class AddressesActivity extends BaseActivity {
    /**
     * Each constant is used both as the request code and as the "type" value in the bundle sent to
     * AddressDetailActivity.
     */
    public static final int ADD_ADDRESS=0;
    public static final int EDIT_ADDRESS=1;
    
    public static final int SPLASH_DISPLAY_LENGHT = 3000;
    private static final Logger log = Logger.getLogger(AddressesActivity.class);
    /**
     * Name of the calling screen, taken from the intent extra. It is compared with "OrderActivity"
     * and "SettingActivity" to choose where to go next, and null or any other value leads to
     * MainActivity.
     */
    private String PRE_ACTIVITY = null;
    private UserService userService = null;
    /**
     * Shared by the load, reload and delete flows. Each flow reassigns it from
     * DialogUtil.showProgressDialog and dismisses it on the UI thread when its worker is done.
     */
    private ProgressDialog loadingDialog;
    private AddressService addressService = null;
    /**
     * Backing data for the adapter. It and the maps inside it are changed only on the UI thread,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> addressList = new ArrayList<Map<String, Object>>();
    private AddressGridViewAdapter addressGridViewAdapter = null;
    /**
     * Address handed back to OrderActivity. It is filled from getSelectedAddressMap at load time,
     * or replaced by the map whose checkbox the user checks.
     */
    private Map<String, Object> selectedAddressMap = new HashMap<String, Object>();
    private boolean isDiyPhoto=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresses);
        // Registers this screen with ExitApplication. The back button and the checkbox path both
        // call removeActivity before they finish.
        ExitApplication.getInstance().addActivity(this);
        
        Intent intent=getIntent();
        this.PRE_ACTIVITY=intent.getStringExtra("PRE_ACTIVITY");
        this.isDiyPhoto=intent.getBooleanExtra("isDiyPhoto", false);
        
		userService=new UserService(AddressesActivity.this);
		addressService=new AddressService(AddressesActivity.this, userService.getCurrentUser());
        Button backButton = (Button) findViewById(R.id.leftButton);
        Button createAddressButton = (Button) findViewById(R.id.rightButton);
        createAddressButton.setVisibility(Button.VISIBLE);
        createAddressButton.setText("新建");
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("收货人信息");
        GridView addressGridView=(GridView)findViewById(R.id.addressGridView);
        
        backButton.setOnClickListener(backButtonClickListener);
        createAddressButton.setOnClickListener(createAddressButtonClickListener);
        
        addressGridViewAdapter =new AddressGridViewAdapter(AddressesActivity.this);
        addressGridView.setAdapter(addressGridViewAdapter);
        
        // The dialog is shown before the worker starts and is dismissed on both the success path
        // and the failure path, so a failed fetch still clears it.
        loadingDialog=DialogUtil.showProgressDialog(
                AddressesActivity.this, loadingDialog, "获取地址", "请稍等片刻...", true);
        new Thread(new Runnable(){
            @Override
            public void run() {
                try{  
                    // Both service calls run on this worker thread. Their results are final so
                    // that the UI-thread Runnable below can capture them.
                    final List<Map<String, Object>> list=addressService.getAddressList();
                    final Map<String, Object> map=addressService.getSelectedAddressMap(list);
                    AddressesActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // A null list or map leaves the current contents as they are rather
                            // than emptying the grid. addressList is updated in place with clear
                            // and addAll.
                            if(list!=null){
                                addressList.clear();
                                addressList.addAll(list);
                                addressGridViewAdapter.notifyDataSetChanged();
                            }
                            if(map!=null){
                                selectedAddressMap.clear();
                                selectedAddressMap.putAll(map);
                            }
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    });  
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("Failed to get addresses", e);
                    AddressesActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AddressesActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    });
                }  
            }  
          }).start(); 
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. The list is fetched again only when the detail
		// screen returns RESULT_CANCELED, whether it was opened to add or to edit, and any other
		// result leaves the grid unchanged.
		switch (resultCode) {
		case RESULT_CANCELED:
		    loadingDialog=DialogUtil.showProgressDialog(
                    AddressesActivity.this, loadingDialog, "获取地址", "请稍等片刻...", true);
		    new Thread(new Runnable(){
                @Override
                public void run() {
                    try{  
                        // Unlike onCreate, only the list is fetched again, so selectedAddressMap
                        // keeps its earlier value.
                        final List<Map<String, Object>> list=addressService.getAddressList();
                        AddressesActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(list!=null){
                                            addressList.clear();
                                            addressList.addAll(list);
                                            addressGridViewAdapter.notifyDataSetChanged();
                                        }
                                        DialogUtil.dismissDialog(loadingDialog);
                                  }
                              });  
                  }catch(Exception e){
                      e.printStackTrace();
                      log.error("Failed to get addresses", e);
                      AddressesActivity.this.runOnUiThread(new Runnable() {
                          public void run() {
                              DialogUtil.dismissDialog(loadingDialog);
                              Toast.makeText(AddressesActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                          }
                      });
                  }  
                }  
			}).start(); 
			break;
		default:
		    break;
		}
		
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	private View.OnClickListener backButtonClickListener = new View.OnClickListener(){
		public void onClick(View view) {
		    // Only an OrderActivity caller gets a result. SettingActivity and MainActivity callers
		    // get a fresh start of that screen instead.
		    if("OrderActivity".equals(PRE_ACTIVITY)){
		        Intent intent = new Intent(AddressesActivity.this, OrderActivity.class);
		        Bundle bundle=new Bundle();
		        // Example: with exactly one address in the list, that map is returned even if its
		        // checkbox was never checked. With two or more, the loaded or last-checked map is
		        // returned, and it may be empty.
		        if(addressList.size()==1){
		            selectedAddressMap=addressList.get(0);
		        }
		        // The map goes under "selectedAddressMap" in a nested Bundle stored as the
		        // "bundle" extra, the same layout the checkbox path uses.
		        bundle.putSerializable("selectedAddressMap",(Serializable)selectedAddressMap);
		        intent.putExtra("bundle", bundle);
		        AddressesActivity.this.setResult(RESULT_OK, intent);
		        AddressesActivity.this.finish();
		    }else if("SettingActivity".equals(PRE_ACTIVITY)){
		    	Intent intent=new Intent(AddressesActivity.this,SettingActivity.class);
		    	startActivity(intent);
		    }
		    else{
		        Intent intent = new Intent(AddressesActivity.this, MainActivity.class);
		        startActivity(intent);
		    }
		    ExitApplication.getInstance().removeActivity(AddressesActivity.this);
		    AddressesActivity.this.finish();
		}
	}; 
	
    private View.OnClickListener createAddressButtonClickListener = new View.OnClickListener(){
        public void onClick(View view) {
            // Opens the detail screen with type ADD_ADDRESS and a null addressMap. Its outcome
            // comes back through onActivityResult.
            Intent intent=new Intent(AddressesActivity.this, AddressDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("type", ADD_ADDRESS);
            bundle.putSerializable("addressMap", null);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, ADD_ADDRESS);
        }
    }; 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so it is not left attached to a destroyed
        // window.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }
	
	/**
	 * Renders each entry of addressList as one grid cell with a default checkbox, an edit button
	 * and a delete button. All of its actions read and write the outer activity's fields.
	 */
	private class AddressGridViewAdapter extends BaseAdapter {
	    private LayoutInflater layoutInflater;  
	    public AddressGridViewAdapter(Context context){  
	        this.layoutInflater=LayoutInflater.from(context);  
	    }
        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Requires every address map to hold a non-null Long under "addressId", because the
            // value is cast and unboxed.
            return (Long)addressList.get(position).get("addressId");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so fresh
            // listeners are attached each time.
            View view = layoutInflater.inflate(R.layout.activity_address_content, null);
            final CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            ImageButton editButton = (ImageButton) view.findViewById(R.id.editButton);
            ImageButton deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            TextView nameText = (TextView) view.findViewById(R.id.nameText);
            TextView phoneText = (TextView) view.findViewById(R.id.phoneText);
            TextView addressText = (TextView) view.findViewById(R.id.addressText);
            
            final Map<String, Object> map=addressList.get(position);
            // Each map must hold a Boolean "isDefault", which is unboxed below, plus String values
            // for "lastName", "primaryPhone" and "addressDetail".
            Boolean isDefault=(Boolean)map.get("isDefault");
            String userName =(String)map.get("lastName");
            String phoneNumber =(String)map.get("primaryPhone");
            String addressDetail =(String)map.get("addressDetail");
            if(isDefault){
                selectCheckBox.setChecked(true);
            }else{
                selectCheckBox.setSelected(false);  
            }
            nameText.setText(userName);
            phoneText.setText(phoneNumber);           
            addressText.setText(addressDetail);
            // The map is stored as the tag so that the click handlers read the address from the
            // view that was clicked.
            editButton.setTag(map);
            deleteButton.setTag(map);
            
            editButton.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {
                    final Map<String, Object> map=(Map<String, Object>) v.getTag();
                    Intent intent=new Intent(AddressesActivity.this,AddressDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("type", EDIT_ADDRESS);
                    bundle.putSerializable("addressMap",(Serializable)map);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, EDIT_ADDRESS);
                }  
            });
            
            deleteButton.setOnClickListener(new View.OnClickListener() {  
                public void onClick(final View v) {
                    loadingDialog=DialogUtil.showProgressDialog(
                            AddressesActivity.this, loadingDialog, "删除地址", "请稍等片刻...", true);
                    new Thread(new Runnable(){  
                        @Override
                        public void run() {
                            try{
                                // The tag is read on the worker thread. List.remove later drops
                                // the first entry in addressList that equals this map.
                                final Map<String, Object> map=(Map<String, Object>) v.getTag();
                                final boolean deleted= addressService.deleteAddress(map);
                                AddressesActivity.this.runOnUiThread(new Runnable() {
                                     public void run() {
                                         if(deleted){
                                             addressList.remove(map);
                                             addressGridViewAdapter.notifyDataSetChanged();
                                         }else{
                                             Toast.makeText(AddressesActivity.this, "删除地址失败", Toast.LENGTH_SHORT).show();
                                         }
                                         DialogUtil.dismissDialog(loadingDialog);
                                     }
                                 }); 
                            }catch(IOException e){
                                 e.printStackTrace();
                                 log.error("Failed to delete address", e);
                                 AddressesActivity.this.runOnUiThread(new Runnable() {
                                     public void run() {
                                         DialogUtil.dismissDialog(loadingDialog);
                                         Toast.makeText(AddressesActivity.this, "删除地址失败", Toast.LENGTH_SHORT).show();
                                     }
                                 });
                            }                           
                        } 
                    }).start();
                }  
            });
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking does nothing. Checking clears isDefault on every other map, sets
                    // it on this one, records this map as selected and then leaves the screen.
                    if(isChecked){
                        // only one address can be the default one
                        for(int i=0;i<addressList.size();i++){
                            Map<String, Object>  addressMap=addressList.get(i);
                            // Compared by reference, so only the exact map shown in this cell
                            // keeps its flag.
                            if(addressMap!=map){
                                addressMap.put("isDefault", false);
                            }
                        }
                        selectedAddressMap=map;
                        selectCheckBox.setSelected(isChecked);
                        map.put("isDefault", isChecked);
                        addressGridViewAdapter.notifyDataSetChanged();
                        // OrderActivity callers receive the chosen map as the result.
                        // SettingActivity callers get RESULT_OK with no address, and any other
                        // caller starts MainActivity. In every case the screen then finishes.
                        if("OrderActivity".equals(PRE_ACTIVITY)){
                            Intent intent = new Intent(AddressesActivity.this, OrderActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("selectedAddressMap",(Serializable)selectedAddressMap);
                            intent.putExtra("bundle", bundle);
                            AddressesActivity.this.setResult(RESULT_OK, intent);
                        }
                        else if("SettingActivity".equals(PRE_ACTIVITY)){
                        	Intent intent=new Intent(AddressesActivity.this,SettingActivity.class);
                        	AddressesActivity.this.setResult(RESULT_OK, intent);
                        	
                        }else{
                        	  Intent intent = new Intent(AddressesActivity.this, MainActivity.class);
                              startActivity(intent);
                        }
                        ExitApplication.getInstance().removeActivity(AddressesActivity.this);
                        AddressesActivity.this.finish();
                    }
                }
            });
            return view;
        } 
	}
}
