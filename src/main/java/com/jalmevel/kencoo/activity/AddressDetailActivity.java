/*
 * Shows a form for adding or editing a delivery address (name, phone, detail line and three linked
 * province, city and area spinners) and hands a result code back to the caller. onCreate reads the
 * launch mode from the "bundle" extra and prefills the text fields in edit mode. It then starts a
 * worker thread that loads all three region lists for the address's current province and city;
 * back on the UI thread it selects the matching entries and only then attaches the spinner
 * listeners. Choosing a province reloads the cities and the first city's areas, and choosing a
 * city reloads the areas, with each listener keeping the selected-region maps in step. Saving
 * validates the input, rewrites the shared address map for either the add or the modify service
 * call, runs that call off the UI thread, and finishes with SAVE_ADDRESS on success.
 */
package com.jalmevel.kencoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.RegexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 增加或修改地址页面
 */
public class AddressDetailActivity extends BaseActivity {
	private static final Logger log = Logger.getLogger(AddressDetailActivity.class);
	/**
	 * Shown while a save runs; dismissed by the save thread's UI callback, or by onDestroy if it
	 * is still showing.
	 */
	private ProgressDialog loadingDialog;
	private UserService userService = null;
	/**
	 * Built in onCreate for the current user and used from the worker threads as well as from the
	 * UI thread.
	 */
	private AddressService addressService = null;
	// 地址信息集合
	private Map<String, Object> map = null;
	// 启动模式
	private int type = -1;
	// 从后台获取的省、市、区域列表
	private List<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
	/**
	 * Each list backs one spinner adapter, so the code clears and refills it in place on the UI
	 * thread and never assigns a new list; the adapter keeps a reference to these instances.
	 */
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();

	// 省，市，区三个下拉框，适配器
	private SimpleAdapter provinceSpinnerAdapter = null;
	private SimpleAdapter citySpinnerAdapter = null;
	private SimpleAdapter areaSpinnerAdapter = null;

	// 省，市，区三个下拉框，UI界面
	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner areaSpinner = null;

	// 当前选中的省、市、区域
	private Map<String, Object> selectedProvinceMap = null;
	/**
	 * Null until the first region load succeeds. Save checks only the province map for null, which
	 * works because the city and area maps are assigned in the same UI callback.
	 */
	private Map<String, Object> selectedCityMap = null;
	private Map<String, Object> selectedAreaMap = null;

	/** 启动模式：新增；返回结果：保存成功 */
	public static final int SAVE_ADDRESS = 0;
	/** 启动模式：修改；返回结果：返回 */
	public static final int BACK = 1;
	/** 返回结果：取消 */
	public static final int CANCEL = 2;

	public static final int SPLASH_DISPLAY_LENGHT = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		// Set first, so leaving by any path that sets no other result reports CANCEL to the
		// caller.
		setResult(CANCEL);
		// Registered here; the explicit save and back paths remove it again after finishing.
		ExitApplication.getInstance().addActivity(this);
		userService = new UserService(this);
		addressService = new AddressService(this, userService.getCurrentUser());
		// 获取上个Activity传送过来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Bundle.getInt returns 0 for a missing key, and 0 equals SAVE_ADDRESS, so a bundle
		// without "type" opens the add form.
		type = bundle.getInt("type");
		if (type == BACK) {
			// Edit mode works directly on the address map passed in. Its keys (lastName,
			// stateName, cityId and so on) drive both the prefill and the initial spinner
			// selection.
			map = (Map<String, Object>) bundle.getSerializable("addressMap");
		} else if (type == SAVE_ADDRESS) {
			map = new HashMap<String, Object>();
		} else {
			// Any other value is coerced to add mode, so later checks only need to tell
			// SAVE_ADDRESS and BACK apart.
			type = SAVE_ADDRESS;
			map = new HashMap<String, Object>();
		}

		// UI 控件初始化
		Button backButton = (Button) this.findViewById(R.id.leftButton);
		backButton.setVisibility(View.GONE);
		TextView titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		titleTextView.setText("收货人信息");
		Button cancelNewPasswordButton= (Button) this.findViewById(R.id.rightButton);
		// With the left button hidden, this right-hand "取消" button is the visible exit. It only
		// finishes, so the CANCEL result set earlier is what the caller receives.
		cancelNewPasswordButton.setVisibility(View.VISIBLE);
		cancelNewPasswordButton.setText("取消");
		cancelNewPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressDetailActivity.this.finish();
			}
		});
		
		// Declared final so the save listener below can read them.
		final EditText customerNameEditText = (EditText) this.findViewById(R.id.customerName);
		final EditText phoneEditText = (EditText) this.findViewById(R.id.phone);
		final EditText detailAddressEditText = (EditText) this.findViewById(R.id.detailAddress);
		provinceSpinner = (Spinner) this.findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) this.findViewById(R.id.citySpinner);
		areaSpinner = (Spinner) this.findViewById(R.id.areaSpinner);
		Button saveNewAddressButton = (Button) this.findViewById(R.id.saveNewAddress);

		// 为返回按钮设置监听事件
		backButton.setOnClickListener(backButtonClickListener);
		// 初始化Adapter
		provinceSpinnerAdapter = new SimpleAdapter(this, provinceList, R.layout.address_spinner_item, new String[] { "stateName" },
				new int[] { android.R.id.text1 });
		// All three adapters share one row layout and one drop-down layout. They differ only in
		// their backing list and in the key shown in text1: stateName, cityName or countyName.
		provinceSpinnerAdapter.setDropDownViewResource(R.layout.address_spinner_drop_down_item);
		citySpinnerAdapter = new SimpleAdapter(this, cityList, R.layout.address_spinner_item, new String[] { "cityName" },
				new int[] { android.R.id.text1 });
		citySpinnerAdapter.setDropDownViewResource(R.layout.address_spinner_drop_down_item);
		areaSpinnerAdapter = new SimpleAdapter(this, areaList, R.layout.address_spinner_item, new String[] { "countyName" },
				new int[] { android.R.id.text1 });
		areaSpinnerAdapter.setDropDownViewResource(R.layout.address_spinner_drop_down_item);
		// 为下拉列表设置Adapter
		provinceSpinner.setAdapter(provinceSpinnerAdapter);
		citySpinner.setAdapter(citySpinnerAdapter);
		areaSpinner.setAdapter(areaSpinnerAdapter);
		provinceSpinner.setPrompt("请选择省份");
		citySpinner.setPrompt("请选择城市");
		areaSpinner.setPrompt("请选择区");

		if (type == BACK) {
			// Only the text fields are prefilled here; the spinners are positioned later, when the
			// region load thread finishes.
			customerNameEditText.setText((String) map.get("lastName"));
			phoneEditText.setText((String) map.get("primaryPhone"));
			detailAddressEditText.setText((String) map.get("addressLine1"));
		}

		saveNewAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Checks run in a fixed order: name, detail address, empty phone, phone format,
				// then region data loaded. Only the first failure is reported, so an empty name
				// together with a bad phone shows just "收货人不能为空".
				if (customerNameEditText.getText().toString().equals("") || customerNameEditText.getText().equals(null)) {
					new AlertDialog.Builder(v.getContext()).setMessage("收货人不能为空").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
				} else if (detailAddressEditText.getText().toString().equals("") || detailAddressEditText.getText().equals(null)) {
					new AlertDialog.Builder(v.getContext()).setMessage("详细地址不能为空").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
				} else if (phoneEditText.getText().toString().equals("") || phoneEditText.getText().equals(null)) {
					new AlertDialog.Builder(v.getContext()).setMessage("手机号不能为空").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
				} else if (!RegexUtil.isMobileNO(phoneEditText.getText().toString())) {
					new AlertDialog.Builder(v.getContext()).setMessage("手机号格式不正确").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
				} else if (selectedProvinceMap == null) {
					// Saving is refused until the initial region load has assigned
					// selectedProvinceMap; if that load failed, this branch is taken on every save
					// attempt.
					Toast.makeText(AddressDetailActivity.this, "地区信息尚未加载", Toast.LENGTH_SHORT).show();
				} else {
					// Fields common to add and modify. The city and county ids come from the
					// selected maps; after a province or city switch that returns no areas,
					// selectedAreaMap is an empty map, so countyId is stored as null.
					map.put("lastName", customerNameEditText.getText().toString());
					map.put("primaryPhone", phoneEditText.getText().toString());
					map.put("stateAbbreviation", (String) selectedProvinceMap.get("stateAbbreviation"));
					map.put("cityId", (Long) selectedCityMap.get("cityId"));
					map.put("countyId", (Long) selectedAreaMap.get("countyId"));
					map.put("addressLine1", detailAddressEditText.getText().toString());
					if (AddressDetailActivity.this.type == SAVE_ADDRESS) {
						// 新增地址接口所需参数
						map.put("addressName", "addressName");
						map.put("firstName", "firstName");
						map.put("addressLine2", detailAddressEditText.getText().toString());
						map.put("secondaryPhone", phoneEditText.getText().toString());
						map.put("postalCode", "postalCode");
						map.put("isDefault", false);
					} else {
						// 修改地址接口所需参数
						map.remove("countryAbbreviation");
						map.remove("countryName");
						map.remove("stateName");
						map.remove("cityName");
						map.remove("countyName");
						map.remove("phoneSecondaryIsDefault");
						map.remove("addressDetail");
						map.remove("phoneId");
						map.remove("phoneSecondaryId");
						map.remove("countryAndStateAbbreviation");
						map.remove("phoneIsDefault");
						map.put("addressLine2", detailAddressEditText.getText().toString());
						map.put("secondaryPhone", phoneEditText.getText().toString());
					}

					// The dialog is shown on the UI thread before the worker starts, so the
					// worker's callbacks always have a dialog to dismiss.
					loadingDialog = DialogUtil.showProgressDialog(AddressDetailActivity.this, loadingDialog, "保存数据", "请稍等片刻...", true);
					// The service call runs on a worker thread. Every view, dialog and result
					// change goes back through runOnUiThread, because Android views may only be
					// touched on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if (AddressDetailActivity.this.type == SAVE_ADDRESS) {
									addressService.addAddress(map);
								} else {
									addressService.modifyAddress(map);
								}

								AddressDetailActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtil.dismissDialog(AddressDetailActivity.this.loadingDialog);
										Intent intent = new Intent();
										// SAVE_ADDRESS replaces the CANCEL set in onCreate,
										// telling the caller the add or modify call returned
										// without throwing.
										setResult(SAVE_ADDRESS, intent);
										AddressDetailActivity.this.finish();
										ExitApplication.getInstance().removeActivity(AddressDetailActivity.this);
									}
								});
							} catch (Exception e) {
								// On failure the activity stays open so the user can retry. The
								// map keeps the changes made above, including any keys removed in
								// edit mode.
								e.printStackTrace();
								log.error("Modify address failed", e);
								AddressDetailActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtil.dismissDialog(AddressDetailActivity.this.loadingDialog);
										Toast.makeText(AddressDetailActivity.this, "保存地址失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				}
			}
		});

		// Initial region load: all provinces, the cities of the address's province, and the areas
		// of its city. In add mode the map is empty, so the city and area lookups receive null
		// keys.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取所有省份列表
					final List<Map<String, Object>> newProvinceList = new ArrayList<Map<String, Object>>();
					final List<Map<String, Object>> newCityList = new ArrayList<Map<String, Object>>();
					final List<Map<String, Object>> newAreaList = new ArrayList<Map<String, Object>>();
					addressService.getAllProvinceList(newProvinceList);
					addressService.getCityList(newCityList, (String) map.get("stateAbbreviation"));
					addressService.getAreaList(newAreaList, (Long) map.get("cityId"));
					AddressDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The results are gathered into fresh lists on the worker and copied
							// into the adapter-backed lists only here, on the UI thread.
							provinceList.clear();
							provinceList.addAll(newProvinceList);
							cityList.clear();
							cityList.addAll(newCityList);
							areaList.clear();
							areaList.addAll(newAreaList);
							// 确定当前所在的各级地区标识
							int selectedProvince = addressService.getCurrentIndex(provinceList, "stateName", (String) map.get("stateName"));
							int selectedCity = addressService.getCurrentIndex(cityList, "cityName", (String) map.get("cityName"));
							int selectedArea = addressService.getCurrentIndex(areaList, "countyName", (String) map.get("countyName"));
							// 提醒适配器更新数据
							provinceSpinnerAdapter.notifyDataSetChanged();
							citySpinnerAdapter.notifyDataSetChanged();
							areaSpinnerAdapter.notifyDataSetChanged();

							provinceSpinner.setSelection(selectedProvince, true);
							citySpinner.setSelection(selectedCity, true);
							areaSpinner.setSelection(selectedArea, true);

							// The selected maps are built from the address map rather than from
							// list entries, so in add mode they hold null values. Creating
							// selectedProvinceMap is what unlocks saving.
							selectedProvinceMap = new HashMap<String, Object>();
							selectedProvinceMap.put("stateName", map.get("stateName"));
							selectedProvinceMap.put("stateAbbreviation", map.get("stateAbbreviation"));
							selectedCityMap = new HashMap<String, Object>();
							selectedCityMap.put("cityId", map.get("cityId"));
							selectedCityMap.put("cityName", map.get("cityName"));
							selectedAreaMap = new HashMap<String, Object>();
							selectedAreaMap.put("countyId", map.get("countyId"));
							selectedAreaMap.put("countyName", map.get("countyName"));

							// 设置监听事件，当选中一个新的列表项时，调用该监听
							provinceSpinner.setOnItemSelectedListener(provinceSpinnerOnItemSelectedListener);
							citySpinner.setOnItemSelectedListener(citySpinnerOnItemSelectedListener);
							areaSpinner.setOnItemSelectedListener(areaSpinnerOnItemSelectedListener);
						}
					});
				} catch (Exception e) {
					// On failure the listeners are never attached and selectedProvinceMap stays
					// null, so the spinners cannot cascade and save keeps answering "地区信息尚未加载".
					e.printStackTrace();
					log.error("Get address list failed", e);
					AddressDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddressDetailActivity.this, "获取地区失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 为返回按钮设置监听事件
	 */
	private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// BACK tells the caller the user left this way, as distinct from CANCEL and
			// SAVE_ADDRESS.
			Intent intent = new Intent();
			AddressDetailActivity.this.setResult(BACK, intent);
			AddressDetailActivity.this.finish();
			ExitApplication.getInstance().removeActivity(AddressDetailActivity.this);
		}
	};

	/**
	 * 取消按钮的监听事件，返回取消结果
	 */
	private View.OnClickListener cancelNewAddressButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Explicitly reports CANCEL, then unregisters the activity, like the back listener.
			Intent intent = new Intent();
			AddressDetailActivity.this.setResult(CANCEL, intent);
			AddressDetailActivity.this.finish();
			ExitApplication.getInstance().removeActivity(AddressDetailActivity.this);
		}
	};

	/**
	 * 选中省份下拉列表项的监听
	 */
	private AdapterView.OnItemSelectedListener provinceSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Guards against a position beyond the current list, which is refilled when a load
			// ends.
			if (position < provinceList.size()) {
				// The chosen province entry becomes the selection at once. Its stateAbbreviation
				// is copied into a final local so the worker can use it.
				selectedProvinceMap = provinceList.get(position);
				final String provinceAbbreviation = (String) selectedProvinceMap.get("stateAbbreviation");
				// 启动一个新的线程，获得新的城市列表
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final List<Map<String, Object>> newCityList = new ArrayList<Map<String, Object>>();
							final List<Map<String, Object>> newAreaList = new ArrayList<Map<String, Object>>();
							addressService.getCityList(newCityList, provinceAbbreviation);
							// Areas are fetched only for the first city of the new province. When
							// the province has no cities, the area list ends up empty as well.
							if (newCityList.size() > 0) {
								addressService.getAreaList(newAreaList, (Long) newCityList.get(0).get("cityId"));
							}
							// 更新UI线程
							AddressDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cityList.clear();
									cityList.addAll(newCityList);
									citySpinnerAdapter.notifyDataSetChanged();
									areaList.clear();
									areaList.addAll(newAreaList);
									areaSpinnerAdapter.notifyDataSetChanged();
									// The first city and first area become the selection;
									// setSelection(0) also triggers the city and area listeners.
									// When there are no areas, selectedAreaMap becomes an empty
									// map, so a save sends a null countyId.
									if (cityList.size() > 0) {
										selectedCityMap = cityList.get(0);
										citySpinner.setSelection(0);
									}
									if (areaList.size() > 0) {
										selectedAreaMap = areaList.get(0);
										areaSpinner.setSelection(0);
									} else {
										selectedAreaMap = new HashMap<String, Object>();
									}
								}
							});
						} catch (Exception e) {
							// On failure the city and area lists keep their previous contents, and
							// the user sees a toast.
							e.printStackTrace();
							log.error("Get city, area list failed", e);
							AddressDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(AddressDetailActivity.this, "获取地区失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private AdapterView.OnItemSelectedListener citySpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Same bounds guard as the province listener; the chosen city's id is captured before
			// the area reload starts.
			if (position < cityList.size()) {
				selectedCityMap = cityList.get(position);
				final Long cityId = (Long) selectedCityMap.get("cityId");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final List<Map<String, Object>> newAreaList = new ArrayList<Map<String, Object>>();
							addressService.getAreaList(newAreaList, cityId);
							AddressDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									areaList.clear();
									areaList.addAll(newAreaList);
									areaSpinnerAdapter.notifyDataSetChanged();
									// Mirrors the province listener: the first area becomes
									// selected, or an empty map is used when the city has no
									// areas.
									if (areaList.size() > 0) {
										selectedAreaMap = areaList.get(0);
										areaSpinner.setSelection(0);
									} else {
										selectedAreaMap = new HashMap<String, Object>();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Get area list failed", e);
							AddressDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(AddressDetailActivity.this, "获取地区失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private AdapterView.OnItemSelectedListener areaSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Picking an area needs no further loading, so only the selection map is updated.
			if (position < areaList.size()) {
				selectedAreaMap = areaList.get(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};
	
	/**
	 * Nothing is written to the bundle here; the form is rebuilt from the launching intent's
	 * bundle each time onCreate runs.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A progress dialog still showing when the activity is destroyed is dismissed, because a
		// dialog must not outlive its activity's window. The field is cleared only in that case.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
}
