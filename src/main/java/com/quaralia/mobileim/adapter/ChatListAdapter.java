package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.DateUtils;
import com.quaralia.mobileim.database2.EmoteRenderer;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileoa.action.RequestUtil;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private Context context;
    private List<IMChatMsgModel> messages;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private boolean showUnread;
    private int screenWidth;
    private int screenHeight;
    private String currentUserId;

    public ChatListAdapter(Context mContext, List<IMChatMsgModel> data, boolean showUnreadCount) {
        context = mContext;
        messages = data;
        showUnread = showUnreadCount;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        currentUserId = ApiUrls.getSequenceId();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public Context getContext(){
        return this.context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMChatMsgModel model = messages.get(position);
        final String lastMsg = model.content;
        final String conversationType = model.chattype;

        String conversation_Id = model.receiver_userid;
        if ("0".equals(conversationType) && currentUserId.equals(model.receiver_userid)) {
            conversation_Id = model.sender_userid;
        }
        final String conversationId = conversation_Id;
        final String lastMsgTime = model.sendtime;

        ViewHolder holder;
        boolean isInitial = convertView == null;
        if (isInitial) {
            convertView = inflater.inflate(R.layout.im_currentfriends_msgitem, null);
            holder = new ViewHolder();
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.user_img);
            holder.avatar.setImageResource(R.drawable.img_man_head_bg);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.lastMsg = (TextView) convertView.findViewById(R.id.last_msg);
            holder.lastMsgTime = (TextView) convertView.findViewById(R.id.lastmsg_time);
            holder.tips = (TextView) convertView.findViewById(R.id.im_tvTips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.avatar.setTag(conversationId);

        if ("1".equals(conversationType)) {
            holder.avatar.setImageResource(R.drawable.img_im_group);
        } else if ("2".equals(conversationType)) {
            holder.avatar.setImageResource(R.drawable.img_im_room);
        } else {
            String staffGuid = IMStorage.getUserGuid(conversationId);
            String photoUrl = RequestUtil.buildPhotoUrl(staffGuid);

            imageLoader.displayImage(photoUrl, holder.avatar, WebServiceConfig.createImageOptions(0, R.drawable.img_man_head_bg, true, true),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                            // 加载失败时把默认头像放入内存缓存
                            String key = MemoryCacheUtils.generateKey(uri, ImageSizeUtils.defineTargetSizeForView(new ImageViewAware((ImageView) view), new ImageSize(screenWidth, screenHeight)));
                            if (imageLoader.getMemoryCache().get(key) == null) {

                                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_man_head_bg);
                                imageLoader.getMemoryCache().put(key, bmp);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
        }

        holder.userName.setText(IMStorage.getDisplayName(conversationId, conversationType));
        holder.lastMsgTime.setText(DateUtils.formatShortDate(lastMsgTime.substring(0, lastMsgTime.length() - 3)));

        String prefix = "";
        if (!"0".equals(conversationType)) {
            String lastSender = model.sender_userid;
            String lastSenderName = IMStorage.getUserName(lastSender);
            prefix = lastSenderName + ":";
        }

        if ("1".equals(model.msgtype)) {
            if (ChatMessageHelper.isAudioTag(lastMsg)) {
                holder.lastMsg.setText(prefix + "[语音]");
            } else {
                holder.lastMsg.setText(prefix + "[文件]");
            }
        } else if ("0".equals(model.msgtype)) {
            if (!ChatMessageHelper.containsFileTag(lastMsg)) {
                EmoteRenderer emoteRenderer = new EmoteRenderer(context);
                emoteRenderer.renderEmotes(holder.lastMsg, prefix + lastMsg);
            } else {
                holder.lastMsg.setText(prefix + "[图片]");
            }
        }

        if (showUnread) {
            int tipsNum = IMStorage.countUnreadMessagesOf(conversationId, conversationType);
            if (tipsNum > 0) {
                if (tipsNum < 100) {
                    holder.tips.setText("" + tipsNum);
                } else {
                    holder.tips.setText("99+");
                }
                holder.tips.setVisibility(View.VISIBLE);
            } else {
                holder.tips.setVisibility(View.GONE);
            }
        }else {
            holder.tips.setVisibility(View.GONE);
        }

        return convertView;
    }


    static class ViewHolder {
        public RoundedImageView avatar;
        public TextView userName;
        public TextView lastMsg;
        public TextView lastMsgTime;
        public TextView tips;
    }
}
