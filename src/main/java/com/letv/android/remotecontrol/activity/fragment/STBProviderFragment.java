/*
 * Operator list step of the set-top-box setup. The screen first settles a province, taking the one
 * already chosen or else matching the located province against the IR service's province list. If
 * no province is found and GPS is off, it offers to open location settings. Otherwise it asks the
 * IR service for that province's operators, and the list may be replaced again when the data
 * callback fires. Picking an operator either starts its custom extra-settings flow or stores the
 * brand and moves on to the function test screen. Changing province uses either the service's own
 * selector or a province grid screen.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.base.LetvBaseFragment;
import com.letv.android.remotecontrol.commons_utils.SystemUtils;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.utils.LocationManagerUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.widget.OperateAdapter;
import com.letv.shared.widget.LeBottomSheet;

import java.util.List;

/**
 * 机顶盒--选择运营商界面
 */
public class STBProviderFragment extends LetvBaseFragment implements IIRControlBiz.CustomProviceSelectCallBack,
        BrandInfo.BrandInfoMoreSettingCallBack, IIRControlBiz.DataCallBack<BrandInfo[]> {
    public static final String LOGTAG = "STBProviderFragment";

    private ListView providerListView;
    private Button mNext;
    private BrandInfo[] providers = null;
    private OperateAdapter mAdapter;
    private LayoutInflater mInflater;
    TextView provinceText;
    private View contentView;
    private LeBottomSheet cantGetLocalDialog;

    @Override
    public void onResume() {
        super.onResume();
        ReportUtil.addControlPageAddBoxCityOperatorsMoreShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        contentView = mInflater.inflate(R.layout.fragment_stb_provider, container, false);
        // This fragment can be recreated without a chosen add type, for example after a restore.
        // In that case the bare layout is returned and no province or operator lookup runs.
        if (parentActivity.getSelectAddType() == null) {
            return contentView;
        }

        boolean hasGetLocalProvince = false;
        String selectProvine = parentActivity.getProvine();
        // An empty province, or the "unknown" placeholder, counts as not chosen.
        if (!TextUtils.isEmpty(selectProvine) && !selectProvine.equalsIgnoreCase(getString(R.string.province_unknown))) {
            hasGetLocalProvince = true;
        } else {
            String locationProvince = LocationManagerUtil.getInstance().getLocationProvince();
            String[] provinces = parentActivity.getIrBiz().getProvinceArray();
            if (locationProvince != null) {
                for (int i = 0; i < provinces.length; i++) {
                    // The match uses contains, so a located string such as "Guangdong Province"
                    // matches the list entry "Guangdong". The first matching entry wins.
                    if (locationProvince.contains(provinces[i])) {
                        parentActivity.setProvince(provinces[i]);
                        hasGetLocalProvince = true;
                        break;
                    }
                }
            }
        }
        if (!hasGetLocalProvince) {
            // The dialog appears only when GPS is off. With GPS on, the list is left empty and the
            // province text shows whatever the activity holds.
            if (!SystemUtils.isGPSOPen(RMApplication.getContext())) {
                showCantGetLocalDialog();
            }
        } else {
            // The returned array fills the list now. Passing this as the data callback lets
            // onDataGetBack replace the list later.
            providers = parentActivity.getIrBiz().getSTBBrand(parentActivity.getProvine(), this);
        }

        initView();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports whether the device has a GPS provider at all. A null manager or a null provider list
     * counts as having no GPS.
     */
    public boolean hasGPSDevice(Context context) {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mgr == null) {
            return false;
        }

        List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    private void showCantGetLocalDialog() {
        // Any earlier sheet is dismissed first, so repeated calls never stack dialogs.
        closeCantGetLocalDialog();
        cantGetLocalDialog = new LeBottomSheet(getActivity());
        cantGetLocalDialog.setStyle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cantGetLocalDialog.disappear(); // 前往设置
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cantGetLocalDialog.disappear();
            }
        }, null, new String[] {
                getString(R.string.setting), getString(R.string.cancel)
        }, null, getString(R.string.open_local_manager));
        // Only the two buttons and the message are wanted, so the sheet's built-in checkbox is
        // hidden.
        cantGetLocalDialog.getCheckBox().setVisibility(View.GONE);
        cantGetLocalDialog.appear();
    }

    private void closeCantGetLocalDialog() {
        if (cantGetLocalDialog != null) {
            cantGetLocalDialog.disappear();
        }
    }

    private void initView() {
        provinceText = (TextView) contentView.findViewById(R.id.province_text);
        provinceText.setText(parentActivity.getProvine());
        TextView changeProvince = (TextView) contentView.findViewById(R.id.change_province);
        changeProvince.setOnClickListener(this);

        mAdapter = new OperateAdapter(parentActivity, providers);
        providerListView = (ListView) contentView.findViewById(R.id.provider_list);
        providerListView.setAdapter(mAdapter);
        TextView emptyView = (TextView) contentView.findViewById(R.id.empty_view);
        // When providers is empty, the list shows this view in its place.
        providerListView.setEmptyView(emptyView);
        providerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoNextStep(position);
            }
        });
    }

    private void gotoNextStep(int position) {
        // The position indexes the same providers array that the current adapter was built from.
        // Each data update rebuilds both together.
        BrandInfo brandInfo = providers[position];
        ReportUtil.addControlPageAddOtherTvTestPage(ReportUtil.ControlTestFromType.BOX, "",
                parentActivity.getProvine(),
                providers[position].getName());
        // Brands with extra settings finish through callBack once their custom flow is done. Other
        // brands go straight to the test screen.
        if (brandInfo.hasMoreSetting()) {
            brandInfo.useCostomMoreSetting(parentActivity,this);
        } else {
            Fragment fragment = new FunctionTestFragment();
            parentActivity.setSelectAddBrand(brandInfo);
            parentActivity.replaceFragment(fragment);
        }
    }

    @Override
    public void clickEvent(View v) {
        switch (v.getId()) {
        case R.id.change_province:
            ReportUtil.addControlPageAddBoxCityOperatorsMoreShow();
            // When the IR service has its own province selector, it is seeded with the chosen
            // province, or with the located one if none is set. Its result comes back through
            // selected, and the grid screen is skipped.
            if (parentActivity.getIrBiz().hasCustomProviceSelect()) {
                String selectProvine = parentActivity.getProvine();
                if(TextUtils.isEmpty(selectProvine)||selectProvine.equalsIgnoreCase(getString(R.string.province_unknown))){
                    selectProvine = LocationManagerUtil.getInstance().getLocationProvince();
                }
                parentActivity.getIrBiz().useCustomProviceSelect(selectProvine, this);
                return;
            }
            parentActivity.replaceFragment(new STBProvinceFragment());
            break;
        default:
            break;
        }
    }

    @Override
    public void performBackKey() {
    }

	/**
	 * The province selected through the service's picker is stored on the activity before the list
	 * reloads.
	 */
	@Override
	public void selected(String provice) {
		parentActivity.setProvince(provice);
		updateData();
	}
	
	private void updateData(){
        // The list is reloaded for the new province, and the adapter and province label are
        // rebuilt so that item positions match the new array.
        providers = parentActivity.getIrBiz().getSTBBrand(parentActivity.getProvine(), this);
        mAdapter = new OperateAdapter(parentActivity, providers);
        providerListView.setAdapter(mAdapter);
        provinceText.setText(parentActivity.getProvine());
	}

	@Override
	public void callBack(BrandInfo brandInfo) {
		Fragment fragment = new FunctionTestFragment();
		parentActivity.setSelectAddBrand(brandInfo);
		parentActivity.replaceFragment(fragment);
	}

	@Override
	public void onDataGetBack(BrandInfo[] data) {
		providers = data;
        mAdapter = new OperateAdapter(parentActivity, providers);
        providerListView.setAdapter(mAdapter);
        provinceText.setText(parentActivity.getProvine());
	}
}
