package com.letv.android.remotecontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.activity.fragment.AirConPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ControlPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.LeTVPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.STBPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.TVPanelFragment;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.tracker.agnes.Agnes;
import com.letv.tracker.agnes.App;
import com.letv.tracker.agnes.Event;
import com.letv.tracker.agnes.Widget;
import com.letv.tracker.enums.EventType;
import com.letv.tracker.enums.Key;
import com.letv.tracker.enums.LeUIApp;
import com.letv.tracker.msg.bean.Version;

import org.json.JSONObject;

/**
 * All members are static; the only state is the tracker handle, context and version string set by
 * init.
 */
public class ReportUtil {

	/**
	 * Chooses which property layout the remote-test reports use: TV and AIR send the brand, and
	 * BOX sends the city and the yyId value.
	 */
	public static enum ControlTestFromType {
		TV, BOX, AIR;
	}

	/**
	 * Tells addControlPageAddAllUseEdit which From id to report: USE gives "1.3.5.CZ", and
	 * anything else, HOME included, keeps "1.2.5".
	 */
	public static enum AllUseFromType {
		HOME, USE;
	}

	/**
	 * Gates logException; with the value true, every caught exception is written to the error log
	 * under TAG.
	 */
	private static boolean isDebug = true;
	private static final String TAG = "RLOG";
	/**
	 * Assigned only in init. A report made before init dereferences null here, and the resulting
	 * NullPointerException is caught and logged, so the event is lost.
	 */
	private static Agnes agnes;
	/**
	 * Written by init and read by addControlPageAddOtherTvTestFeedback to look up the device id.
	 */
	public static Context _context;
	/**
	 * Read from the package manager in init. It stays null if that lookup fails, and getApp then
	 * stamps the literal text "null" as the version.
	 */
	private static String versionName;

	/**
	 * Shared sink for every catch block in this class; it logs the message and stack trace only
	 * while isDebug is set.
	 */
	private static void logException(Exception e) {
		if (isDebug) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Stores the tracker singleton and the context before the package lookup, so a failing lookup
	 * still leaves reporting usable and only the version is missing. The lookup's exception is
	 * dropped without logging.
	 */
	public static void init(Context context) {
		agnes = Agnes.getInstance();
		agnes.setContext(context);
		_context = context;

		try {
			PackageManager manager = _context.getPackageManager();
			String pkgName = _context.getPackageName();
			// Flags value 0 asks for the basic PackageInfo, which already carries versionName.
			PackageInfo info = manager.getPackageInfo(pkgName, 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}
	}

	/**
	 * Lifecycle report: run() marks the App as started, and the App object itself is reported
	 * rather than an Event. appReady and appExit follow the same pattern with ready() and exit().
	 */
	public static void appStart() {
		try {
			App app = ReportUtil.getApp();
			app.run();
			agnes.report(app);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Marks the App ready and reports the App record, as appStart does.
	 */
	public static void appReady() {
		try {
			App app = ReportUtil.getApp();
			app.ready();
			agnes.report(app);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Marks the App exited and reports the App record, as appStart does.
	 */
	public static void appExit() {
		try {
			App app = ReportUtil.getApp();
			app.exit();
			agnes.report(app);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Records an activity start under the activity's fully qualified class name in Key.Class; a
	 * null clazz throws inside the try, so nothing is reported.
	 */
	public static void acStart(Class<? extends Activity> clazz) {
		try {
			App app = getApp();
			Event event = app.createEvent(EventType.acStart);
			event.addProp(Key.Class, clazz.getName());
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Counterpart of acStart, which uses EventType.acEnd with the same Key.Class property.
	 */
	public static void acEnd(Class<? extends Activity> clazz) {
		try {
			App app = getApp();
			Event event = app.createEvent(EventType.acEnd);
			event.addProp(Key.Class, clazz.getName());
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Looks the App up through Agnes.getInstance() rather than the agnes field, so it works even
	 * before init. It overwrites the version on every call, so a versionName set later is still
	 * picked up. For example, versionName "2.1" gives version "2.1", and a null versionName gives
	 * "null" through String.valueOf(Object).
	 */
	private static App getApp() {
		App app = Agnes.getInstance().getApp(LeUIApp.Telectr);
		Version version = app.getVersion();
		version.setVersion(String.valueOf(versionName));
		return app;
	}

	// 设置页面
	public static void settingPageVirbrateStatus(boolean isOpen) {
		// isOpen selects an Open or a Close event on widget "A.3.1.1"; the two following settings
		// methods differ only in their widget id.
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.1.1");
			Event event = widget
					.createEvent((isOpen ? EventType.Open : EventType.Close));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same Open/Close toggle report as settingPageVirbrateStatus, on widget "A.3.1.2".
	 */
	public static void settingPageVolStatus(boolean isOpen) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.1.2");
			Event event = widget
					.createEvent((isOpen ? EventType.Open : EventType.Close));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same Open/Close toggle report, on widget "A.3.1.3".
	 */
	public static void settingPageChatStatus(boolean isOpen) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.1.3");
			Event event = widget
					.createEvent((isOpen ? EventType.Open : EventType.Close));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	// 遥控器添加页
	public static void addControlPageAddOtherTv(String type) {
		// Reports a click with the caller's value under the custom key "deviceBrand" rather than a
		// Key constant; the next five add-device methods repeat this pattern with other widget
		// ids.
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.1.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same deviceBrand click as addControlPageAddOtherTv, on widget "A.4.5.1".
	 */
	public static void addControlPageAddAIR(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.5.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same deviceBrand click, on widget "A.4.6.1".
	 */
	public static void addControlPageAddProjector(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.6.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same deviceBrand click, on widget "A.4.2.1".
	 */
	public static void addControlPageAddSTB(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.2.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same deviceBrand click, on widget "A.4.4.1".
	 */
	public static void addControlPageAddPA(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.4.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same deviceBrand click, on widget "A.4.3.1".
	 */
	public static void addControlPageAddDVD(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.3.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("deviceBrand", type);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reports an exposure of widget "1.2.3", with From set to its parent id "1.2".
	 */
	public static void addControlPageAddBox(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.3");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.From, "1.2");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addControlPageAddBoxCityOperatorsShow(String type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.3.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.From, "1.2.3");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "1.2.3.1.1" with the fixed content "more".
	 */
	public static void addControlPageAddBoxCityOperatorsMoreShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.3.1.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Content, "more");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "1.2.4", with From set to its parent "1.2".
	 */
	public static void addControlPageAddAirShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.4");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.From, "1.2");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	// 添加遥控器测试页
	public static void addControlPageAddOtherTvTestPage(
			ControlTestFromType type, String brand, String city, String yyId) {
		// Every call creates an exposure of "1.2.T" and picks From from the device type.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.T");
			Event event = widget.createEvent(EventType.Expose);
			String v = "1.2.2";
			// AIR has no break: it sets v and then falls into the TV branch. So AIR reports From
			// "1.2.4", TV keeps the default "1.2.2", and both send the brand as Content. BOX
			// reports "1.2.3" with city in Class and yyId in Content. A null type makes the enum
			// switch throw, and nothing is reported.
			switch (type) {
			case AIR:
				v = "1.2.4";
			case TV:
				event.addProp(Key.From, v);
				event.addProp(Key.Content, brand);
				break;
			case BOX:
				v = "1.2.3";
				event.addProp(Key.From, v);
				event.addProp(Key.Class, city);
				event.addProp(Key.Content, yyId);
				break;
			}
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addControlPageAddOtherTvTestPageRespondStatus(
			ControlTestFromType type, String brand, String city, String yyId,
			boolean isRespond) {
		// The event name is the plain string "respond" or "unrespond", chosen by isRespond,
		// instead of an EventType constant.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.T.");
			Event event = widget.createEvent(isRespond ? "respond"
					: "unrespond");
			switch (type) {
			// TV and AIR send an empty Class so that both property layouts carry a Key.Class
			// value; BOX fills it with the city.
			case TV:
			case AIR:
				event.addProp(Key.Class, "");
				event.addProp(Key.Content, brand);
				break;
			case BOX:
				event.addProp(Key.Class, city);
				event.addProp(Key.Content, yyId);
				break;
			}
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addControlPageAddOtherTvTestFeedback(
			ControlTestFromType type, String brand, String city, String yyId) {
		// Reports an Unopen event on "1.2.T.1" that carries this device's id as Content.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.T.1");
			// Reads _context, so this depends on init having run.
			String deviceId = AccountUtils.getDeviceId(_context);
			Event event = widget.createEvent(EventType.Unopen);
			// Type carries the brand for TV and AIR and the yyId for BOX; for example, BOX with
			// city "c" and yyId "7" sends Class "c", Type "7" and the device id.
			switch (type) {
			case TV:
			case AIR:
				event.addProp(Key.Class, "");
				event.addProp(Key.Type, brand);
				event.addProp(Key.Content, deviceId);
				break;
			case BOX:
				event.addProp(Key.Class, city);
				event.addProp(Key.Type, yyId);
				event.addProp(Key.Content, deviceId);
				break;
			}
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addControlPageAddOtherTvTestSuccess(
			ControlTestFromType type, String brand, String city, String yyId) {
		// Reports a click on "1.2.T.2" with Content fixed to "succ"; Class and Type follow the
		// same TV/AIR versus BOX layout as the feedback report.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.T.2");
			AccountUtils.getDeviceId(_context);
			Event event = widget.createEvent(EventType.Click);
			switch (type) {
			case TV:
			case AIR:
				event.addProp(Key.Class, "");
				event.addProp(Key.Type, brand);
				event.addProp(Key.Content, "succ");
				break;
			case BOX:
				event.addProp(Key.Class, city);
				event.addProp(Key.Type, yyId);
				event.addProp(Key.Content, "succ");
				break;
			}
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	// 添加全能页
	public static void addControlPageAddAllUseShow() {
		// Plain exposure of widget "1.2.5", the From value addControlPageAddAllUseEdit uses for
		// the HOME case.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	// 挤压分析-全能遥控二次编辑
	public static void addControlPageAddAllUseEdit(AllUseFromType from,
			int... selected) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1");
			Event event = widget.createEvent(EventType.Expose);
			String v = "1.2.5";
			// The comparison uses ==, so a null from does not throw and keeps From "1.2.5".
			// "1.3.5.CZ" is also the id transFragemt2Id gives to a panel that matches none of its
			// checks.
			if (from == AllUseFromType.USE) {
				v = "1.3.5.CZ";
			}
			event.addProp(Key.From, v);
			event.addProp(Key.Content, "1.2.5.1");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reports an Add event on the same widget as the edit exposure, with the button index as text;
	 * for example, index 4 gives Content "4".
	 */
	public static void addControlPageAddAllUseEditUseButton(int index) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1");
			Event event = widget.createEvent(EventType.Add);
			event.addProp(Key.Content, String.valueOf(index));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Plain exposure of "1.2.5.1.1".
	 */
	public static void addControlPageAddAllUseStudyPage() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * No-argument overload: an exposure of the failure widget. The boolean overload below reports
	 * the user's choice on the same widget as a click.
	 */
	public static void addControlPageAddAllUseStudyFail() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1.1.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * again=true gives Content "again", and false gives "cancel".
	 */
	public static void addControlPageAddAllUseStudyFail(boolean again) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1.1.1");
			Event event = widget.createEvent(EventType.Click);
			String v = again ? "again" : "cancel";
			event.addProp(Key.Content, v);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Unlike most methods, this attaches the index to the App through addStats under "button" and
	 * reports the Widget itself rather than an Event.
	 */
	public static void addControlPageAddAllUseStudySuccess(int index) {
		try {
			App app = getApp();
			app.addStats("button", String.valueOf(index));
			Widget widget = app.createWidget("1.2.5.1.1.2");
			agnes.report(widget);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Add event with Content "succ" on the same widget that addControlPageAddAllUseStudySuccess
	 * reports.
	 */
	public static void addControlPageAddAllUseFinish() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.5.1.1.2");
			Event event = widget.createEvent(EventType.Add);
			event.addProp(Key.Content, "succ");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	// 挤压分析-hub控制页
	// ---------------------------------------
	public static void controlHubCtrlShow(ControlPanelFragment panel,
			ControlPanelFragment fromPanel, boolean homeInto, int index) {
		// The widget id comes from the panel's type. For example, a TVPanelFragment panel, an
		// STBPanelFragment fromPanel, homeInto false and index 3 report widget "1.3.2.CZ" with
		// From "1.3.3.CZ" and Content "3".
		try {
			App app = getApp();
			String widgetId = transFragemt2Id(panel);
			Widget widget = app.createWidget(widgetId);
			Event event = widget.createEvent(EventType.Expose);
			// Entering from home reports From "1". Otherwise From is the page id of the previous
			// panel, worked out the same way as the current one. A null fromPanel reports "1.3.5.CZ".
			if (homeInto) {
				event.addProp(Key.From, String.valueOf(1));
			} else {
				String fromId = transFragemt2Id(fromPanel);
				event.addProp(Key.From, fromId);
			}
			event.addProp(Key.Content, String.valueOf(index));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Int overload: both numbers are turned into text with String.valueOf, and Class holds index
	 * and Content holds name.
	 */
	public static void controlHubCtrlButtonClick(ControlPanelFragment to,
			int index, int name) {
		try {
			App app = getApp();
			String widgetId = transFragemt2Id(to);
			Widget widget = app.createWidget(widgetId);
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, String.valueOf(name));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * String overload: the values go to addProp unchanged, so the caller decides their format,
	 * null included.
	 */
	public static void controlHubCtrlButtonClick(ControlPanelFragment to,
			String index, String name) {
		try {
			App app = getApp();
			String widgetId = transFragemt2Id(to);
			Widget widget = app.createWidget(widgetId);
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, index);
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Source and search buttons share widget "1.3.1.CZ.LeTV" and are told apart only by Content
	 * "signal" or "search".
	 */
	public static void controlHubLetvSourceButton() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.1.CZ.LeTV");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Content, "signal");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same widget as controlHubLetvSourceButton, with Content "search".
	 */
	public static void controlHubLetvSearchButton() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.1.CZ.LeTV");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Content, "search");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of a child mode page, with From set to its parent "1.3.1.CZ.LeTV".
	 */
	public static void controlHubLetvTouchMode() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.1.CZ.LeTV.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.From, "1.3.1.CZ.LeTV");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Uses EventType.Record, with the caller's name as Content.
	 */
	public static void controlHubLetvVoiceMode(String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.1.CZ.LeTV.2");
			Event event = widget.createEvent(EventType.Record);
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Uses EventType.TakePhoto and adds no properties.
	 */
	public static void controlHubLetvCapScreenMode() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.1.CZ.LeTV.3");
			Event event = widget.createEvent(EventType.TakePhoto);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Class carries the panel index and Content the digit; for example, (2, 7) sends Class "2" and
	 * Content "7".
	 */
	public static void controlHubTVNumberClick(int index, int number) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.2.CZ.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, String.valueOf(number));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The event name is the literal "sound", not an EventType; the air and box voice reports below
	 * use the same shape on other widgets.
	 */
	public static void controlHubTVVoice(int index, String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.2.CZ.2");
			Event event = widget.createEvent("sound");
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same "sound" event as controlHubTVVoice, on widget "1.3.4.CZ.1".
	 */
	public static void controlHubAirVoice(int index, String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.4.CZ.1");
			Event event = widget.createEvent("sound");
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same index/number click as controlHubTVNumberClick, on widget "1.3.3.CZ.1".
	 */
	public static void controlHubBoxNumberClick(int index, int number) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.3.CZ.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, String.valueOf(number));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same "sound" event, on widget "1.3.3.CZ.2".
	 */
	public static void controlHubBoxVoice(int index, String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.3.3.CZ.2");
			Event event = widget.createEvent("sound");
			event.addProp(Key.Class, String.valueOf(index));
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Maps a panel to "1.3.<n>.CZ": LeTV 1, TV 2, STB 3, air conditioner 4, and anything else 5.
	 * The checks run in order and the first match wins, which matters if one of these fragment
	 * classes extends another. A null panel fails every instanceof test and gives "1.3.5.CZ".
	 */
	private static String transFragemt2Id(ControlPanelFragment panel) {
		int v = 5;
		if (panel instanceof LeTVPanelFragment) {
			v = 1;
		} else if (panel instanceof TVPanelFragment) {
			v = 2;
		} else if (panel instanceof AirConPanelFragment) {
			v = 4;
		} else if (panel instanceof STBPanelFragment) {
			v = 3;
		} else {
			v = 5;
		}

		return "1.3." + v + ".CZ";
	}

	// 我的设备
	// 万能遥控器点击分析
	public static void startFrom(String action) {
		// Records the launch source on the App itself and reports the App, not an Event.
		try {
			App app = getApp();
			app.setStartFrom(action);
			agnes.report(app);
		} catch (Exception e) {
			logException(e);
		}
	}

	// The home page (page id "1", the From of pages entered from it).
	public static void homePageShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "1.1", the parent of the "1.1.x" ids below.
	 */
	public static void myDeviceLetvShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "1.2", the parent id that several add-control reports name as From.
	 */
	public static void myDeviceOtherShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "1.1.1" with no properties.
	 */
	public static void useLetvControl() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.1.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "1.2.1" with no properties.
	 */
	public static void useOtherControl() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reports an Expose event on "1.1.2", not a click.
	 */
	public static void useIRControl() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.1.2");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.2.1.4".
	 */
	public static void showSettingPage() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.1.4");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "1.2.2", the default From of the TV test-page report.
	 */
	public static void showAddButtonPage() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.2.2");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void deviceEvent(String eventName) {
		// The caller's string becomes the event name on widget "1.4", so every distinct string
		// shows up as a separate event type.
		try {
			App app = getApp();
			Widget widget = app.createWidget("1.4");
			Event event = widget.createEvent(eventName);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "2.0".
	 */
	public static void showWifiControlPage() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.0");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "2.1", the parent of the voice-use widget.
	 */
	public static void showVoiceControlPage() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void showVoiceUse(String key) {
		// The caller's key becomes the event name on "2.1.1".
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.1.1");
			Event event = widget.createEvent(key);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.1.3", the parent of the useHand widget.
	 */
	public static void showHandUse() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.3");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.1.4", the parent of the mouse-page click widget.
	 */
	public static void useMouse() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.4");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void useHand(String eventName) {
		// The caller's eventName becomes the event name on "A.1.3.1".
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.3.1");
			Event event = widget.createEvent(eventName);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.1.4.1".
	 */
	public static void useWifiControlMousePageClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.4.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.1.1.1".
	 */
	public static void mainPageDeviceClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.1.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.1.1.2".
	 */
	public static void mainPageDeviceSelect() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.1.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void mainPageIRDeviceSelect(String first, String second) {
		// Sends both values under the custom keys deviceType and deviceBrand rather than Key
		// constants.
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.1.1");
			Event event = widget.createEvent(EventType.Click);
			// 增加属性
			event.addProp("deviceType", first);
			event.addProp("deviceBrand", second);

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.2.1.3".
	 */
	public static void mainPageAddIRDevice() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.1.3");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.2.1.2".
	 */
	public static void farwayHelp() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.1.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The chosen TV's name goes into Content.
	 */
	public static void dlnaTvSelect(String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.2.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.2.2.2" with no properties.
	 */
	public static void dlnaTvReflush() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.2.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.1.2", the parent of the key widget below.
	 */
	public static void useWifiControl() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.2");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void useWifiControlKey(String key) {
		// Each key name becomes an event name on "A.1.2.1" after its spaces are removed.
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.2.1");
			// Only the space character is stripped; for example, "VOL UP" becomes "VOLUP". A null
			// key throws here, and nothing is reported.
			Event event = widget.createEvent(key.replace(" ", ""));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reports a Popup event rather than an exposure.
	 */
	public static void showTvPlay() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.4");
			Event event = widget.createEvent(EventType.Popup);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.2.4.1".
	 */
	public static void showTvPlayClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.4.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Despite the name, this reports a Popup event on "0.1", not a click.
	 */
	public static void notifyClick1() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("0.1");
			Event event = widget.createEvent(EventType.Popup);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Popup event on "0.2", like notifyClick1.
	 */
	public static void notifyClick2() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("0.2");
			Event event = widget.createEvent(EventType.Popup);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.1.2.4".
	 */
	public static void wifiControlMore() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.2.4");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Sends the same widget and event type as videoPageShow, so the two reports cannot be told
	 * apart in the data.
	 */
	public static void wifiControlVideo() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.3.0");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The caller's index text goes into Key.Class.
	 */
	public static void wifiControlMoreClick(String index) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.3.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, index);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The platform string goes into Key.Class on the "2.4.1" exposure.
	 */
	public static void loopPageShow(String platform) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.Class, platform);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void loopPageLiveClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void loopPageLiveTimeShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.2");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void loopPageLiveTimePlayClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.3");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Uses EventType.Switch for the slide gesture.
	 */
	public static void loopPageLiveSlide() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.4");
			Event event = widget.createEvent(EventType.Switch);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void loopPageLiveSwitchClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.5");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same widget and event type as wifiControlVideo.
	 */
	public static void videoPageShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.3.0");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same report as inputClick: an Expose event on "2.4.3".
	 */
	public static void videoAllPageShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Int/String overload: the channel id is turned into text and both values go under custom
	 * keys. The no-argument overload reports a different widget, "2.4.3.1.1".
	 */
	public static void videoPageShowSatelliteClick(int channelId, String videoName) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.9.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("channelId", String.valueOf(channelId));
			event.addProp("videoName", videoName);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same widget as videoPageShowSatelliteListClick, but this one also carries Key.Class.
	 */
	public static void startPageClick(String clazz) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.1.2");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, clazz);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The id goes under the custom key "channelId" on an exposure.
	 */
	public static void videoTypePageShow(String pId) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.11.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp("channelId", pId);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * No-argument overload: a bare click on "2.4.3.1.1".
	 */
	public static void videoPageShowSatelliteClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.1.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Bare click on "2.4.3.1.2", the widget startPageClick also uses.
	 */
	public static void videoPageShowSatelliteListClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.1.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "2.4.3.1.3".
	 */
	public static void videoPageShowSatelliteDateShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.1.3");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "2.4.3.1.4".
	 */
	public static void videoPageShowSatelliteListPageClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.1.4");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void videoPageLiveClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "2.4.3.2.1".
	 */
	public static void videoPageChildShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.2.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.4.10.1".
	 */
	public static void videoPageLiveVideoClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.10.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void videoPageVideoTypeShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.3");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The app name goes under the custom key "appName".
	 */
	public static void appPageAppUse(String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.6.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("appName", name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Despite the name, this reports an exposure of "2.4.3", identical to videoAllPageShow.
	 */
	public static void inputClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.3.7.1".
	 */
	public static void capScreenShareClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.7.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "2.4.5".
	 */
	public static void inputPageShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.5");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The selected input name goes into Content.
	 */
	public static void inputSwithClick(String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.3.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Content, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The title code goes into Key.Class and the name under the custom key "channelName".
	 */
	public static void loopTitlePushClick(String titleCode, String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.4.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, titleCode);
			event.addProp("channelName", name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void loopMoreShow(String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp(Key.Class, name);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Packs the ids into one JSON text in Content; for example, (12, 34, "live") gives
	 * {"aid":12,"vid":34,"watchType":"live"}, with the numbers unquoted. A JSONException from put
	 * is caught like any other failure.
	 */
	public static void loopPlay(int aid, int vid, String name) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.2.1");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("aid", aid);
			jo.put("vid", vid);
			jo.put("watchType", name);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The type is sent as text under the literal key "class"; for example, type 2 gives "2".
	 */
	public static void startPageShow(String vid, int type) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.1.0");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp("vid", vid);
			event.addProp("class", String.valueOf(type));

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * index + "" turns the int into text, as String.valueOf does elsewhere.
	 */
	public static void startPageAboutShow(int index) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.1.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.Class, index + "");
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.5.1.0.1".
	 */
	public static void startPageMoreShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.1.0.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.5.1.2.1".
	 */
	public static void startPagePlayClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.1.2.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.5.1.1.1".
	 */
	public static void startPageStartClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.1.1.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void startPageWeiboClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.6.7");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.5.2.0", the parent of the "A.5.2.x" search reports.
	 */
	public static void startPageSearchShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.0");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The long id is sent as decimal text under the custom key "aid".
	 */
	public static void searchPageWordClick(long id) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("aid", String.valueOf(id));
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.5.2.2".
	 */
	public static void searchPageHistoryClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.2");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.5.2.3".
	 */
	public static void searchPageHistoryClearClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.3");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Reports an exposure, not a text event, on "A.5.2.4".
	 */
	public static void searchPageTextInput() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.4");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.5.2.5".
	 */
	public static void searchPageResultClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.5.2.5");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Here aid is a string, so it is quoted in the JSON while vid is not; for example, ("5", 7)
	 * gives {"aid":"5","vid":7}. With org.json, a null aId drops that key. videoPageHotClick sends
	 * the same widget and format.
	 */
	public static void videoPageBannerClick(String aId, int vId) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.3.0");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("aid", aId);
			jo.put("vid", vId);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void videoPageStarTvClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.5");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void videoPageLiveTvClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.6");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "A.4.8.1".
	 */
	public static void videoPageHistoryClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.4.8.1");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void videoPageAllTypeClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.8");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same widget, event type and JSON layout as videoPageBannerClick.
	 */
	public static void videoPageHotClick(String aId, int vId) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.3.3.0");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("aid", aId);
			jo.put("vid", vId);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Sends the index as {"Ajid":n} in Content on widget "0.3", which chatGoLogin also uses
	 * without properties.
	 */
	public static void floatBtnClick(int index) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("0.3");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("Ajid", index);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addBrandShow(LetvDeviceType cType) {
		// Picks a widget id from the device type, for example SMARTBOX → "A.3.2.7". A type that is
		// not listed leaves wid null, and nothing is reported. A null cType throws at the switch,
		// and nothing is reported.
		try {
			String wid = null;
			switch (cType) {
			case DVD:
				wid = "A.3.2.4";
				break;
			case AMPLIFIER:
				wid = "A.3.2.5";
				break;
			case SMARTBOX:
				wid = "A.3.2.7";
				break;
			case PROJECTOR:
				wid = "A.3.2.3";
				break;
			case TV:
				wid = "A.3.2.1";
				break;
			case AIR:
				wid = "A.3.2.6";
				break;
			case STB:
				wid = "A.3.2.2";
				break;
			case ALLUSE:
				wid = "A.3.2.8";
				break;
			default:
				break;
			}
			// The null check is what turns an unmapped device type into a silent no-op.
			if (wid != null) {
				App app = getApp();
				Widget widget = app.createWidget(wid);
				Event event = widget.createEvent(EventType.Click);

				agnes.report(event);
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void addBrandClick(LetvDeviceType cType, String brandName) {
		// Maps only six device types; STB and ALLUSE fall to default here, unlike in addBrandShow,
		// so they report nothing. For example, TV with brand "b" reports widget "A.4.1.2" with
		// Content {"brand":"b"}, and with org.json a null brandName gives "{}".
		try {
			String wid = null;
			switch (cType) {
			case DVD:
				wid = "A.4.3.2";
				break;
			case AMPLIFIER:
				wid = "A.4.4.2";
				break;
			case SMARTBOX:
				wid = "A.4.2.2";
				break;
			case PROJECTOR:
				wid = "A.4.6.2";
				break;
			case TV:
				wid = "A.4.1.2";
				break;
			case AIR:
				wid = "A.4.5.2";
				break;
			default:
				break;
			}
			if (wid != null) {
				App app = getApp();
				Widget widget = app.createWidget(wid);
				Event event = widget.createEvent(EventType.Click);
				JSONObject jo = new JSONObject();
				jo.put("brand", brandName);
				event.addProp(Key.Content, jo.toString());

				agnes.report(event);
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.2.5", the parent of the chat click widgets.
	 */
	public static void showChat() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.5");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.2.6", the parent of the ad click widgets.
	 */
	public static void showADPopu() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.6");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Bare click on "0.3", the widget floatBtnClick also uses.
	 */
	public static void chatGoLogin() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("0.3");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Click on "2.3.3".
	 */
	public static void chatGoLoginSuccess() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.3.3");
			Event event = widget.createEvent(EventType.Click);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Sends the three ids as separate custom properties, while chatPicOnClick packs the same ids
	 * into one JSON Content.
	 */
	public static void chatSendOnClick(String aid, String vid, String cid) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.5.1");
			Event event = widget.createEvent(EventType.Click);
			event.addProp("channelId", cid);
			event.addProp("albumId", aid);
			event.addProp("vid", vid);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * For example, ("1", "2", "3") gives Content {"aid":"1","vid":"2","cid":"3"}.
	 */
	public static void chatPicOnClick(String aid, String vid, String cid) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.3.5");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("aid", aid);
			jo.put("vid", vid);
			jo.put("cid", cid);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Open and close are separate widgets ("A.2.5.3" and "A.2.5.2"), yet each also carries its
	 * type in JSON Content.
	 */
	public static void chatOpenOnClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.5.3");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("type", "open");
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Close counterpart of chatOpenOnClick, with Content {"type":"close"}.
	 */
	public static void chatCloseOnClick() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.5.2");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("type", "close");
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The channel id goes into JSON Content as {"cid":...}; chatAdhide sends the same layout on
	 * "A.2.6.2".
	 */
	public static void chatAdOnClick(String cId) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.6.1");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("cid", cId);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Same {"cid":...} Content as chatAdOnClick, on widget "A.2.6.2".
	 */
	public static void chatAdhide(String cId) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.2.6.2");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("cid", cId);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * The video id goes into JSON Content as {"vid":...}.
	 */
	public static void videoAdOnClick(String vid) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("2.4.6.5");
			Event event = widget.createEvent(EventType.Click);
			JSONObject jo = new JSONObject();
			jo.put("vid", vid);
			event.addProp(Key.Content, jo.toString());

			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Exposure of "A.1.1", the parent of the main-page device clicks.
	 */
	public static void firstPageShow() {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.1.1");
			Event event = widget.createEvent(EventType.Expose);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Despite the name, this reports an Expose event, with the button id in Key.Class.
	 */
	public static void videoHomePageClick(String btnID) {
		try {
			App app = getApp();
			Widget widget = app.createWidget("A.3.5.1");
			Event event = widget.createEvent(EventType.Expose);
			event.addProp(Key.Class, btnID);
			agnes.report(event);
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * @param isNext
	 *            向左/向右
	 * @param clazz
	 *            遥控类型
	 * @param btns
	 *            按键名称
	 */
	public static void AlluseRemoteClick(boolean isNext, Class<?> clazz,
			String[] btns) {
		// Joins the button names with commas into "buttonName"; for example, {"up","ok"} gives
		// "up,ok". A null array adds no property, but the click is still reported.
		try {
			String wid = "fixme";
			if (wid != null) {
				App app = getApp();
				Widget widget = app.createWidget(wid);
				Event event = widget.createEvent(EventType.Click);
				if (btns != null)
					event.addProp("buttonName", TextUtils.join(",", btns));

				agnes.report(event);
			}
		} catch (Exception e) {
			logException(e);
		}
	}
}
