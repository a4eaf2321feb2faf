/*
 * Backs a chat list view with one chat group's messages. Each row shows a text or image bubble,
 * aligned right for messages whose sender id equals this device's id and left otherwise, plus a
 * time label when a message follows the previous one by more than five minutes. updateData and
 * addData merge incoming chats of the same group through a TreeSet, ordering them by Chat's
 * natural order and collapsing entries that compare equal. addData and updatChat return the
 * version code before the last gap in the version sequence, and getCount shows only the leading
 * run of rows whose version codes stay close.
 */
package com.letv.issdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.widget.TVPlayPopupwindow;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.iosdk.MessageIdBuilder;
import com.letv.iosdk.entity.Chat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class ChatAdapter extends BaseAdapter {
	private static final String TAG = "chat_" + ChatAdapter.class.getSimpleName();
    private List<Chat> data;// 数据 list
    private LayoutInflater inflater;
    private int nearTime = 5;// 5分钟以内 不显示间隔时间提示
    /**
     * Becomes milliseconds (300000) in the constructor and is the gap getTimeLab compares against.
     */
    private long nearTimeLong = nearTime;
    /**
     * Empty means no group is bound; addData then adopts the first chat's group, and clearChat
     * resets it.
     */
    private String chatGroupId = "";
    private String imei;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat todaysdf = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat yesdaysdf = null;
	private SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Local midnight today and 24 hours earlier, in epoch millis, computed once at construction;
	 * today0 stays 0 if parsing fails, which sends formatTime to the full format.
	 */
	private long today0;
	private long yesay0;
	private Context context;

    public ChatAdapter(Context context, List<Chat> datas, String ChatGroupId) {
    	this.context = context;
    	this.imei = MessageIdBuilder.getImei(context);
        this.data = datas;

        this.inflater = LayoutInflater.from(context);
        this.chatGroupId = ChatGroupId;
        try {
        	// Formatting then parsing with a date-only pattern drops the time of day, leaving
        	// midnight.
        	today0 = sdf0.parse(sdf0.format(new Date())).getTime();
        	yesay0 = today0 - 1000 * 60 * 60 * 24;
        } catch (Exception e) {
        }
        nearTimeLong = nearTime * 60 * 1000;
        // If the resource text makes an invalid pattern, the full date format stands in for the
        // yesterday format.
        try {
        	yesdaysdf = new SimpleDateFormat(context.getString(R.string.chat_yestoday) + " HH:mm");
        } catch (Exception ee) {
        	ee.printStackTrace();
        	yesdaysdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    }

    public boolean updateData(List<Chat> newData) {
    	// Only the first element's group id is checked; an empty list or an empty id changes
    	// nothing and returns false.
    	String newDataGroupId = newData.isEmpty() ? "" : newData.get(0).getChatGroupId();
    	if (TextUtils.isEmpty(newDataGroupId)) {
			LogUtil.e(TAG, "要求更新空数据 拒绝");
    		return false;
    	}
    	boolean result = false;
    	// Same group: merge in place through a sorted set and return true only if the size grew,
    	// e.g. 10 entries plus 3 incoming with 1 new gives 11 and true. Otherwise (another group
    	// or no list) the list reference is replaced and false is returned.
    	if ((this.data != null) && (this.chatGroupId.equals(newDataGroupId))) {
            int beforeSize = this.data.size();
            TreeSet<Chat> temp = new TreeSet<Chat>(this.data);
            temp.addAll(newData);
            this.data.clear();
            this.data.addAll(temp);
            int afterSize = this.data.size();
            result = afterSize > beforeSize;
		} else {
	        this.chatGroupId = newDataGroupId;
	        this.data = newData;
		}
        notifyDataSetChanged();
        return result;
    }

    /**
     * Counts from the first row while each version code exceeds the previous one by less than 100,
     * and stops at the first larger jump; versions 5, 6, 300, 301 give 2.
     */
    public int getCount() {
    	if (data == null) {
    		return 0;
    	} else if (data.size() > 1) {
    		int count = 1;
    		for(int i = 1; i < data.size(); i++) {
    			Chat thisVal = data.get(i);
    			Chat lastVal = data.get(i - 1);
    			if (thisVal.getVersionCode() - lastVal.getVersionCode() < 100) {
    				count++;
    			} else {
    				break;
    			}
    		}
    		return count;
    	} else {
    		return data.size();
    	}
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tv_play_chat_item, null);
            holder = new ViewHolder();
            holder.chatBody = (TextView) convertView.findViewById(R.id.tv_play_chat_item_textview);
            holder.chatImage = (ImageView) convertView.findViewById(R.id.tv_play_chat_item_imageView);
            holder.leftHeader = (ImageView) convertView.findViewById(R.id.tv_play_chat_item_leftheader);
            holder.rightHeader = (ImageView) convertView.findViewById(R.id.tv_play_chat_item_rightheader);
            holder.timeLab = (TextView) convertView.findViewById(R.id.tv_play_chat_item_timelab);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding failures are logged and the row is still returned, keeping whatever a recycled
        // view showed.
        try {
	        Chat chat = data.get(position);
	        String timeLabString = getTimeLab(position);
	        if (TextUtils.isEmpty(timeLabString)) {
	        	holder.timeLab.setVisibility(View.GONE);
	        } else {
	        	holder.timeLab.setVisibility(View.VISIBLE);
	        	holder.timeLab.setText(timeLabString);
	        }

	        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.chatBody.getLayoutParams();
	        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) holder.chatImage.getLayoutParams();
	        // Rules are both added and removed because a recycled row may still carry the other
	        // side's alignment.
	        if (isFromMe(chat)) {
	        	holder.leftHeader.setVisibility(View.INVISIBLE);
	        	holder.rightHeader.setVisibility(View.VISIBLE);
	            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            lpImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            lpImage.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            holder.chatBody.setBackgroundResource(R.drawable.bg_message_me_x);
	    		//判断应该使用什么头
	            if (TextUtils.isEmpty(chat.getUserHead())) {
	            	holder.rightHeader.setImageResource(R.drawable.ic_head);
	            } else {
	            	ShowNetImageUtil.show(context, holder.rightHeader, chat.getUserHead(), 0);
				}
	        } else {
	        	holder.leftHeader.setVisibility(View.VISIBLE);
	            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            lpImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            lpImage.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            holder.chatBody.setBackgroundResource(R.drawable.bg_message_other_x);
	        	holder.rightHeader.setVisibility(View.INVISIBLE);
	    		//判断应该使用什么头
	            if (TextUtils.isEmpty(chat.getUserHead())) {
	            	holder.leftHeader.setImageResource(R.drawable.ic_head);
	            } else {
	            	ShowNetImageUtil.show(context, holder.leftHeader, chat.getUserHead(), 0);
				}
	        }
			LogUtil.e(TAG, chat.getType() + " ---" + chat.getMessage());
	        // Type 0 shows the message as text; other types treat the message as an image address
	        // to load.
	        if (chat.getType() == 0) {
	        	holder.chatBody.setText(chat.getMessage());
	        	holder.chatBody.setVisibility(View.VISIBLE);
	        	holder.chatImage.setVisibility(View.GONE);
	        } else {
	        	holder.chatBody.setVisibility(View.GONE);
	        	holder.chatImage.setVisibility(View.VISIBLE);
	        	ShowNetImageUtil.show(context, holder.chatImage, chat.getMessage(), 0);
	        }
        } catch (IndexOutOfBoundsException e) {
			LogUtil.e(TAG, "getview 个数出错");
        } catch (Exception e) {
			LogUtil.e(TAG, "getview err");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView chatBody;
        ImageView chatImage;
        ImageView leftHeader;
        ImageView rightHeader;
        public TextView timeLab;
    }

    /**
     * Times from today0 on print as HH:mm, those within the 24 hours before use the yesterday
     * pattern, and older ones, or all times when today0 is 0, print full date and time.
     */
    private String formatTime(long time) {
    	if (today0 != 0) {
        	if (time >= today0) {
        		return todaysdf.format(new Date(time));
        	} else if ((yesay0 <= time) && (time < today0)) {
        		return yesdaysdf.format(new Date(time));
        	}
    	}
		return sdf.format(new Date(time));
    }

    /**
     * Row 0 always gets a label; e.g. 10:00:00 then 10:05:00 is exactly 300000 ms and hides it,
     * while 10:05:01 shows it.
     */
    private String getTimeLab(int i) {
    	// 相邻消息 5分钟以内 不显示间隔时间提示
    	String result;
    	if (i == 0) {
    		result = formatTime(data.get(i).getSendTime());
    	} else {
			long now = data.get(i).getSendTime();
			long last = data.get(i - 1).getSendTime();
			if ((now - last) <= nearTimeLong) {
				result = "";
			} else {
	    		result = formatTime(data.get(i).getSendTime());
	    	}
		}
    	return result;
    }

    private boolean isFromMe(Chat chat) {
    	return chat.getSenderId().equals(imei);
    }

    /**
     * A chat of the bound group is merged in sorted order; with no group bound it sets the group
     * and is appended; a chat of another group is only logged and dropped.
     */
    public long addData(Chat chat) {
    	if (data == null) {
    		data = new ArrayList<Chat>();
    	}
		if ((data != null) && (chatGroupId.equals(chat.getChatGroupId()))) {
			TreeSet<Chat> temp = new TreeSet<Chat>(data);
            temp.add(chat);
            data.clear();
            data.addAll(temp);
		} else {
    		Log.e("ss", "添加进入聊天list 时发现不匹配 <" + chatGroupId + "> <" + chat.getChatGroupId() + ">");
    		if (TextUtils.isEmpty(chatGroupId)) {
    			chatGroupId = chat.getChatGroupId();
    			data.add(chat);
    		} else {
        		Log.e("ss", "非空聊天室id");
    		}
		}
        notifyDataSetChanged();
        return getLastNotLineVersionCode();
    }

    /**
     * Every entry with a matching id gets the new version code, not just the first; any exception,
     * such as a null list, yields -1.
     */
    public long updatChat(Chat chat) {
    	try {
			LogUtil.e(TAG, "updatChat" + chat.toString());
			LogUtil.e(TAG, "data.size" + data.size());
    		for (int i = data.size() - 1; i >= 0; i--) {
    			Chat c = data.get(i);
    			if (c.getId().equals(chat.getId())) {
    				c.setVersionCode(chat.getVersionCode());
    				LogUtil.e(TAG, "updatChat  find " + c.toString());
				} else {
    				LogUtil.e(TAG, "updatChat  not find " + c.getId() + "  chat.getId() " + chat.getId());
				}
			}
            notifyDataSetChanged();
            return getLastNotLineVersionCode();
        } catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return -1;
		}
    }

    /**
     * Walks back from the end to the first adjacent pair whose codes differ by anything but 1 and
     * returns the earlier code; versions 7, 8, 10, 11 give 8, and fewer than two entries or a
     * fully consecutive run give -1.
     */
    private long getLastNotLineVersionCode() {
    	if (data != null) {
    		try {
    			for(int i = data.size() - 1; i >= 1; i--) {
    				Chat thisVal = data.get(i);
    				Chat lastVal = data.get(i - 1);
    				if (thisVal.getVersionCode() - lastVal.getVersionCode() != 1) {
    					return lastVal.getVersionCode();
    				}
    			}
    		} catch (Exception e) {
    			LogUtil.e(TAG, e.getMessage(), e);
    		}
    	}
    	return -1;
    }

    private int getHeaderIcon(String sender) {
    	int index = -1;
    	try {
    		// Parses the last six sender characters with dashes removed, e.g. 12-345 gives 12345,
    		// then takes it modulo the head count; a short or non-numeric sender throws, leaves -1
    		// and picks the default head.
    		index = Integer.parseInt(sender.substring(sender.length() - 6).replace("-", ""));
    	} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
    	}
    	int result;
    	if (index == -1) {
    		result = R.drawable.ic_head;
    	} else {
    		int ic = index % TVPlayPopupwindow.heads.length;
    		result = TVPlayPopupwindow.heads[ic];
    	}
    	return result;
    }

    /**
     * Version code of the first entry, or -1 when there is no data.
     */
    public long getEarlyCodeVersion() {
    	if ((data != null) && (!data.isEmpty())) {
    		return data.get(0).getVersionCode();
    	} else {
    		return -1;
    	}
    }
    /**
     * Clears the current list object in place, so a list handed to the constructor or updateData
     * is emptied too; the empty group id lets the next addData bind a new group.
     */
    public void clearChat() {
    	chatGroupId = "";
    	this.data.clear();
    	notifyDataSetChanged();
    }
	/**
	 * Returns the first matching chat's message, or an empty string when no id matches.
	 */
	public String finMsg(String id) {
		for (Chat chat:data) {
			if (chat.getId().equals(id)) {
				return chat.getMessage();
			}
		}
		return "";
	}
}
