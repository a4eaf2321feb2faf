/*
 * Shows the first step of adding a device: a two-column grid of device types that the IR layer can
 * use. On a tap, it records the chosen type on the parent activity and replaces itself with the
 * next step for that type, changing the action bar title. AppVersion.IS_NA chooses both the list
 * of types offered and the brand fragment that follows. The province read on creation is passed on
 * only when STB is picked.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.view.DpkkGridView;
import com.cymetra.view.SplitGridView;
import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step1_CustomNewDeviceFragment;
import com.letv.android.remotecontrol.activity.fragment.morebrand.MoreBrandListFragment;
import com.letv.android.remotecontrol.activity.fragment.morebrand.ResourceContans;
import com.letv.android.remotecontrol.entity.LetvDeviceTypeShowResource;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.utils.LocationManagerUtil;

/**
 * 添加设备时第一步选择设备类型界面
 */
public class TypeGridFragment extends LetvBaseFragment implements DpkkGridView.OnItemClickListener {
	public static final String LOGTAG = "TypeGridFragment";
	private LetvDeviceType[] supportDeviceType;
	/**
	 * Stays empty until initData runs. It is read only when STB is picked.
	 */
	private String location = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.fragment_device_type,
				container, false);
		bindViewData(contentView);
		// Runs after the grid is bound; location is read only on a click, so the order between the
		// two has no effect.
		initData();
		return contentView;
	}
	
	private void initData() {
		location = LocationManagerUtil.getInstance().getLocationProvince();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from setting the title is ignored, which leaves the previous title in
		// place.
		try {
			changeActionBarTitle(this.getString(R.string.title_add_control_device));
		} catch (Exception e) {
		}
	}

	private void bindViewData(View contentView) {
		// IS_NA picks which list of types is offered. getCanUseDeviceType then narrows it to the
		// types the IR layer supports.
		supportDeviceType = AppVersion.IS_NA ? ResourceContans.WW_LOCAL_DEVICE_TYPES : ResourceContans.LOCAL_DEVICE_TYPES;
		//是否支持
		LetvDeviceType[] deviceTypes = parentActivity.getIrBiz().getCanUseDeviceType(supportDeviceType);
		SplitGridView splitGridView=(SplitGridView)contentView.findViewById(R.id.device_type_grid);
		splitGridView.setColumnCount(2);
		splitGridView.setAdapter(new IRTypeAdapter(deviceTypes));
		splitGridView.setOnItemClickListener(this);	
	}
		
	private class IRTypeAdapter extends BaseAdapter {
		LetvDeviceType[] deviceTypes;
		public IRTypeAdapter(LetvDeviceType[] deviceTypes) {
			this.deviceTypes = deviceTypes;
		}

		@Override
		public int getCount() {
			// A null array gives an empty grid instead of a crash.
			return deviceTypes != null ? deviceTypes.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return deviceTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated on every call because convertView is ignored. Each cell's
			// name and icon come from ResourceContans for its type.
			View contentView = View.inflate(getActivity(), R.layout.layout_type_item,
					null);
			LetvDeviceTypeShowResource resource = ResourceContans.getTypeResource(deviceTypes[position]);
			ImageView iconImage = (ImageView) contentView.findViewById(R.id.device_type_icon);
			TextView nameText = (TextView) contentView.findViewById(R.id.type_name);
			nameText.setText(resource.name);
			//设置分割线背景
			contentView.setBackgroundResource(R.drawable.select_index_item_bg);
			iconImage.setImageResource(resource.icon);
			
			return contentView;
		}
	}

	@Override
	public void performBackKey() {
		
	}

	@Override
	public void clickEvent(View v) {
		
	}


	@Override
	public void onItemClick(DpkkGridView parentView, int position) {
		// The type is read back from the adapter. That way the position indexes the filtered
		// deviceTypes, not supportDeviceType.
		LetvDeviceType deviceType = (LetvDeviceType) parentView.getAdapter().getItem(position);
		onSelectClick(deviceType);
		
	}
	public void onSelectClick(LetvDeviceType letvDeviceType) {
		// The selection is stored before any branch, so it is recorded even for types that lead
		// nowhere.
		parentActivity.setSelectDeviceType(letvDeviceType);
		ResourceContans.getTypeResource(letvDeviceType);
		switch (letvDeviceType) {
		case TV:
		case AMPLIFIER:
		case DVD:
		case AUDIO:
		case AIR:
		case PROJECTOR:
		case SMARTBOX:
			// falls through so that the first matching case picks the title
			String title=null;
			// Example for DVD: control enters at case DVD, and title is null, so it gets the DVD
			// title. It then falls through AUDIO to SMARTBOX, where title is already set, so it
			// stays. The brand list then replaces this fragment and the DVD title is shown.
			switch(letvDeviceType){
			  case TV:
				  if(title==null){
					  title=this.getString(R.string.title_add_tv_control);
				  }
			  case AMPLIFIER:
				  if(title==null){
					  title=this.getString(R.string.title_add_amplifier_control);
				  }
			  case DVD:
				  if(title==null){
					  title=this.getString(R.string.title_add_dvd_control);
				  }
			  case AUDIO:
				  if(title==null){
					  title=this.getString(R.string.title_add_audio_control);
				  }
			  case AIR:
				 if(title==null){
					 title=this.getString(R.string.title_add_aircon_control);
				 }
			  case PROJECTOR:
                 if(title==null){
					 title=this.getString(R.string.title_add_projector_control);
				 }
			  case SMARTBOX:
                 if(title==null){
					 title=this.getString(R.string.title_add_box_control);
				 }
				   Fragment brandListFragment;
				   // The brand list type depends only on IS_NA, not on which device type was
				   // picked.
				   if(AppVersion.IS_NA){
					   brandListFragment = new MoreBrandListFragment();
				   }else{
					   brandListFragment = new BrandListFragment();
				   }
					parentActivity.replaceFragment(brandListFragment);
					changeActionBarTitle(title);
					break;
			}
			break;
		case IPTV:
			Fragment brandFragment;
			if(AppVersion.IS_NA){
				brandFragment = new MoreBrandListFragment();
			}else{
				brandFragment = new STBProviderFragment();
			}
			parentActivity.replaceFragment(brandFragment);
			changeActionBarTitle(this.getString(R.string.title_add_stb_control));
			break;
		case ALLUSE:
			parentActivity.replaceFragment(new Step1_CustomNewDeviceFragment());
			changeActionBarTitle(this.getString(R.string.title_add_alluse_control));
			break;
		case STB:
			// Only STB stores the province before moving on. Apart from that, it matches IPTV.
			parentActivity.setProvince(location);
			
			Fragment nextFragment_2 ;
			if(AppVersion.IS_NA){
				nextFragment_2 = new MoreBrandListFragment();
			}else{
				nextFragment_2 = new STBProviderFragment();
			}
			
			parentActivity.replaceFragment(nextFragment_2);
			changeActionBarTitle(this.getString(R.string.title_add_stb_control));
			break;
		// Any other type changes no screen; only the stored selection remains.
		default:
			break;
		}
	}

	private void changeActionBarTitle(String title){
		parentActivity.setActionBarText(title);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
}
