/*
 * Provides device helpers: whether a location provider is enabled, whether an IP answers a single
 * ping, and running a command to capture its standard output. The asynchronous check starts a ping
 * thread and a one-second timer thread; both race through the ping thread's synchronized
 * claimBack, and only the first to claim it invokes the callback, reporting false if the timer
 * wins. Both ping paths read output through readOutput, which waits for the process, then closes
 * its streams and destroys it.
 */
package com.letv.android.remotecontrol.commons_utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.letv.android.remotecontrol.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemUtils {

	/**
	 * 查看定位服务是否开启
	 * @param context
	 * @return
	 */
	public static final boolean isGPSOPen(Context context){
		LocationManager locationManager  = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
		// 判断GPS定位或网络定位是否开启
		boolean gps = locationManager .isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True if either GPS or network location is enabled, so network-only location counts as
		// on.
		if (gps ||network) {
			return true;  
		}
		return false ;
	}
	
	/**
	 * 异步 控制 ip检查 
	 * @param deviceId  设备id
	 * @param ip  ip地址
	 * @param callBack
	 */
	public static final void checkIpIsAliveAsync(String deviceId , String ip  , CheckIpCallBack callBack ){
		// The callback runs on whichever background thread claims it first, never on the calling
		// thread, so UI work must be posted back.
		CheckIpThread thread = new CheckIpThread(deviceId, ip, callBack);
		thread.start();
		TimeOutThread timeOutThread = new TimeOutThread(thread);
		timeOutThread.start();
	}

	/**
	 * 同步 查看 ip 地址是否有用
	 * 不可在主线程中进行 否则会造成延时
	 * @param ip 检查的ip地址 
	 * @return  true  表示 ip地址 有用 
	 */
	public static final boolean checkIpIsAlive(String ip) {
		try {
			// Blank input fails at once, and a leading '-' is refused so ping cannot read the
			// address as an option.
			if (ip == null || ip.trim().length() == 0 || ip.trim().startsWith("-")) {
				return false;
			}
			// The array makes ip.trim() one argument with no shell involved; -c 1 sends one packet
			// and -W 1 waits at most a second. The cmd string below is only logged.
			String[] cmdArray = new String[] { "ping", "-c", "1", "-W", "1", ip.trim() };
			String cmd = "ping -c 1  -W 1 "+ip;
			Log.e("ss_checkIP", "check ip "+ip+" cmd "+cmd);
			String result = readOutput(Runtime.getRuntime().exec(cmdArray));
			Log.e("ss_checkIP", "check ip "+ip+" cmd "+cmd+"  result "+result);
			// A reply yields a summary such as "1 packets transmitted, 1 received"; any other
			// output, including a timeout, counts as unreachable.
			if (result.contains("1 received")) {
				Log.e("ss_checkIP", "成功ping通 ip ");
				return true;
			}
		} catch (IOException e) {
			Log.e("ss_checkIP", e.getMessage() , e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 执行命令 
	 * @param command  命令
	 * @return 返回执行命令的 输出 数据
	 * @throws IOException
	 */
	public static String execCommand(String command) throws IOException {
		Runtime runtime = Runtime.getRuntime();

		// Runtime.exec splits the string on whitespace and runs it without a shell, so pipes and
		// quoting are not interpreted.
		Process proc = runtime.exec(command);
		return readOutput(proc);
	}

	private static String readOutput(Process proc) throws IOException {
		try {
		InputStream inputstream = proc.getInputStream();
		InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
		BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
		String line = "";
		StringBuilder sb = new StringBuilder(line);
		// Only standard output is read, to end of stream and before waitFor; each line gets a
		// newline appended.
		while ((line = bufferedreader.readLine()) != null) {
			sb.append(line);
			sb.append('\n');
		}
		String result = null;
		try {
			// A nonzero exit is only logged and the output is still returned, which checkIpIsAlive
			// needs because ping exits nonzero when no reply arrives.
			if (proc.waitFor() != 0) {// 非0 表示执行失败
				
				Log.e("ss", "exit value = " + proc.exitValue());
			}
			result = sb.toString();
		} catch (InterruptedException e) {
			Log.e("ss",e.getMessage() , e);
			System.err.println(e);
		}
		
		return result;
		} finally {
			// Runs on every path, so streams are closed and the process destroyed even after a
			// read error.
			Utils.closeStreamSilently(proc.getInputStream());
			Utils.closeStreamSilently(proc.getErrorStream());
			Utils.closeStreamSilently(proc.getOutputStream());
			proc.destroy();
		}
	}

	public static class CheckIpThread extends Thread {
		
		String deviceId;
		String ip;
		CheckIpCallBack callBack ;
		boolean isBack = false ;

		public CheckIpThread(String deviceId, String ip, CheckIpCallBack callBack) {
			this.deviceId = deviceId;
			this.ip = ip;
			this.callBack = callBack;
		}

		/**
		 * Synchronized so the ping thread and the timeout thread cannot both see isBack false;
		 * only the first caller gets true.
		 */
		private synchronized boolean claimBack() {
			if (isBack) {
				return false;
			}
			isBack = true;
			return true;
		}
		
		@Override
		public void run() {
			super.run();
			boolean result = checkIpIsAlive(ip);
			if(claimBack()){
				callBack.onCheckEnd(deviceId , ip  , result);
			}
		}
		
		
		
	}
	
	public interface CheckIpCallBack{
		/**
		 * ip 检查结束的 回调方法
		 * @param deviceId 设备id
		 * @param ip  检查的ip地址
		 * @param isAlive ip地址是否可用
		 */
		void onCheckEnd(String deviceId , String ip  ,boolean isAlive  );
	}
	
	public static class TimeOutThread extends Thread{
		
		CheckIpThread thread ;
		
		public TimeOutThread(CheckIpThread thread ){
			this.thread = thread;
		}
		
		@Override
		public void run() {
			super.run();
			// Gives the ping one second; since ping's own -W 1 wait is similar, both threads can
			// finish close together, which claimBack settles.
			ThreadUtil.sleep(1000L);
			if(thread.claimBack()){
				try{
					thread.callBack.onCheckEnd(thread.deviceId, thread.ip, false);
					// Exceptions from the callback or from stopping the thread are caught and
					// logged here.
					thread.stop();
				}catch(Exception e){
					Log.e("ss_checkIP", "ip 检查 超时异常 "+e.getMessage() , e);
				}
			}

		}
	}

}
