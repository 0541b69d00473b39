package com.garbelia.minifamily.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelia.minifamily.adapter.ChatImageSpan;
import com.garbelia.minifamily.connected.MessageManager;
import com.garbelia.minifamily.listener.OnChatChangedListener;
import com.garbelia.minifamily.utils.ImageEmotion;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.Constants;
import com.tencent.qrobotmini.utils.Utils4Bitmap;
import com.tencent.qrobotmini.widget.CircleImageView;

import java.util.List;

/**
 * Registers with MessageManager in the constructor. onDestroy must be called to unregister, or the
 * manager keeps the adapter.
 */
public class ChatMsgViewAdapter extends BaseAdapter implements OnChatChangedListener {	
	private static final String TAG = "ChatMsgViewAdapter";
	public interface IMsgViewType
	{
		 int IMVT_COM_MSG = 0;
		 int IMVT_TO_MSG = 1;
	}

	private Bitmap imgHead = null;	
	private OnMessageItemListener onMessageItemListener = null;
	private LayoutInflater mInflater;
	private List<ChatMsgEntity> coll;
	/**
	 * This is both the number of view types and the size of textMore.
	 */
	private static final int ITEMCOUNT =2;
	protected  Context activity= null;
	private String textMore[] = new String[ITEMCOUNT];
	/**
	 * Indexed by the index code of the first tag of type 2. Entries 0 and 9 are the plain bubble,
	 * which gets white text.
	 */
	int drawableBackGroundId[] = {
			 	R.drawable.fv_chat_to_bg,
				R.drawable.fv_chat_yxbox_i_bg,	
				R.drawable.fv_chat_yxbox_a_bg,	
				R.drawable.fv_chat_yxbox_b_bg,	
				R.drawable.fv_chat_yxbox_c_bg,	
				R.drawable.fv_chat_yxbox_d_bg,	
				R.drawable.fv_chat_yxbox_e_bg,	
				R.drawable.fv_chat_yxbox_f_bg,	
				R.drawable.fv_chat_yxbox_g_bg,
				R.drawable.fv_chat_to_bg
				};
	/**
	 * Used when the message carries tag 41, indexed the same way as drawableBackGroundId.
	 */
	final int drawVoiceToBackGround[] = {
			R.drawable.fv_chat_voice_to_bg,//0
			R.drawable.fv_chat_voice_h_bg,//1
			R.drawable.fv_chat_voice_a_bg,//2
			R.drawable.fv_chat_voice_b_bg,//3
			R.drawable.fv_chat_voice_c_bg,//4
			R.drawable.fv_chat_voice_d_bg,//5
			R.drawable.fv_chat_voice_e_bg,//6 
			R.drawable.fv_chat_voice_f_bg,//7
			R.drawable.fv_chat_voice_g_bg,//8
			R.drawable.fv_chat_voice_to_bg//9
			};
	
    /**
     * Only entry 1 is used, as the bubble for tag 42.
     */
    final int drawVoiceBackGround[] = {
				R.drawable.fv_chat_voice_to_bg,
				R.drawable.fv_chat_voice_from_bg};

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		this.mInflater = LayoutInflater.from(context);
		activity =context;
		MessageManager.getInstance().onSetChatChangedListener(this);
		textMore[0] = activity.getString(R.string.fv_action_text_show);
		textMore[1] = activity.getString(R.string.fv_action_text_packup);
	}

	public int getCount() {
		return coll != null ? coll.size() : 0;
	}

	public Object getItem(int position) {
		return coll != null ? coll.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * vFirst is set only when getView binds position 0, and it is returned only while the list
	 * holds exactly one item.
	 */
	public View getFirstItemView(){
		if(getCount()==1){
			return vFirst;
		}
		return null;
	}
	
	public void setOnMessageItemListener(OnMessageItemListener listener){
		onMessageItemListener =  listener;
	} 
	
	public void onDestroy(){
		MessageManager.getInstance().reMovetChatChangedListener(this);
	}
	
	/**
	 * The list is replaced by the manager's list. If that list is null, coll becomes null with no
	 * refresh, and getCount reports 0 from then on.
	 */
	private void updateChat(int nNotify){
		coll = (List) MessageManager.getInstance().getChatMessage();
		if(coll != null){
			notifyDataSetChanged();
		}
	}
	
	public void deleteItemText(ChatMsgEntity entity, long _id){
		notifyDataSetChanged();
	}
     
	/**
	 * Must agree with the layout chosen in getView, so that recycled views always have the
	 * matching left or right layout.
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);		
		return  entity.getMsgType()? IMsgViewType.IMVT_COM_MSG: IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return ITEMCOUNT;
	}
	
	//根据消息中的表情标签设置气泡背景和文字颜色
	 public void onChangeTextViewBackGround(TextView vContent, String message){
		// Run first, because it may set the tag 42 bubble. Style 0 resets to the plain bubble
		// before the tag 2 lookup.
		int nStyle =  onChangeVoiceBackGround(vContent, message);
		if(nStyle == 0){			
			vContent.setBackgroundResource(R.drawable.fv_chat_to_bg);
		}
		List<ImageEmotion> imageEmotions = ChatImageSpan.getTargetImageSpan(message, 2);
		if(imageEmotions != null && imageEmotions.size() > 0){			
			ImageEmotion imageEmotion = imageEmotions.get(0);
			int nIndex = imageEmotion.getIndexCode();
			// With style 2 the bubble from onChangeVoiceBackGround stays, and the text is always
			// black. Only style 1 can get white text.
			if(nStyle > 0){
				if(nIndex > -1 && nIndex < drawVoiceToBackGround.length && (nStyle == 1)){
					vContent.setBackgroundResource(drawVoiceToBackGround[nIndex]);
				}
				if(((nIndex== 0) || (nIndex == (drawVoiceToBackGround.length-1))) && (nStyle == 1))
				vContent.setTextColor(activity.getResources().getColor(R.color.btn_white_text));
				else
				vContent.setTextColor(activity.getResources().getColor(R.color.black_color));
			}else{
				// An index outside the table keeps the background set earlier but still picks a
				// text colour.
				if(nIndex > -1 && nIndex < drawableBackGroundId.length){ 
					vContent.setBackgroundResource(drawableBackGroundId[nIndex]);
				}
				if((nIndex== 0) || (nIndex == (drawVoiceToBackGround.length-1)))
					vContent.setTextColor(activity.getResources().getColor(R.color.btn_white_text));
				else
					vContent.setTextColor(activity.getResources().getColor(R.color.black_color));
			}
		}
		vContent.setGravity(android.view.Gravity.CENTER_VERTICAL);
		vContent.postInvalidate();
	 }
	 //返回语音样式：0 非语音，1 标签41，2 标签42（同时设置背景）
	 public int onChangeVoiceBackGround(TextView vContent, String message){
		// Tag 41 is checked first, so a message with both 41 and 42 gets style 1. Style 1 sets no
		// background here.
		int nStyle = 0 ;
		List<ImageEmotion> imageEmotions = ChatImageSpan.getTargetImageSpan(message, 41);
		if(imageEmotions != null && imageEmotions.size() > 0){
			nStyle = 1;
		}else{
			imageEmotions = ChatImageSpan.getTargetImageSpan(message, 42);	
			if(imageEmotions != null && imageEmotions.size() > 0){
				ImageEmotion imageEmotion = imageEmotions.get(0);
	            nStyle = 2;
	            imageEmotion.getIndexCode();
	            vContent.setBackgroundResource(drawVoiceBackGround[1]);
			}
		}
		return nStyle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {	
		// coll must not be null here. getCount returns 0 in that case, so the list does not ask
		// for views.
		final ChatMsgEntity entity = coll.get(position);	
		if(!(entity instanceof ChatMsgEntity))
			return convertView;
		ViewHolder holder = null;
		boolean isComMsg = entity.getMsgType();
		if (convertView == null) {
			if(isComMsg){
				convertView = mInflater.inflate(R.layout.buletooth_fv_chatting_item_msg_text_left_b, null);
			}else{
				convertView = mInflater.inflate(R.layout.buletooth_fv_chatting_item_msg_text_right_b, null);
			}
			holder = new ViewHolder();						
			holder.tvContent = (TextView) convertView.findViewById(R.id.fv_chatcontent);			
			holder.icon = (CircleImageView) convertView.findViewById(R.id.fv_userhead);
			holder.isComMsg = isComMsg;
			holder.imgRead = (ImageView)convertView.findViewById(R.id.fv_userread);
			holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout);
			convertView.setTag(holder);
		} else {
				holder = (ViewHolder) convertView.getTag();
		}	
			
		onChangeTextViewBackGround(holder.tvContent, entity.getMessage());
		// Listeners are set again on every bind so that they act on this entity and not on the one
		// a recycled view showed before.
		holder.tvContent.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				if(onMessageItemListener instanceof OnMessageItemListener){
					onMessageItemListener.OnItemClickLister(v, entity);											
				}
			}
		});
		
		holder.tvContent.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				if(onMessageItemListener instanceof OnMessageItemListener){ 
					onMessageItemListener.OnItemLongClickLister(v, entity);
					return false;
				}
				return false;
			}
		});
		
		if(holder.imgRead.getVisibility() == View.VISIBLE){
			// A tap on the red dot is forwarded as a long-click event.
			holder.imgRead.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(onMessageItemListener instanceof OnMessageItemListener){
						onMessageItemListener.OnItemLongClickLister(v, entity);											
					}
				}
			});
		}

		// Runs after the background and colour are set, and puts the message text with its emotion
		// images into the view.
		ChatImageSpan.setTextView(activity,holder.tvContent, entity.getMessage(), true);
		if(position == 0){
			vFirst = holder.tvContent;
		}
		// The head bitmap is read once and kept for the adapter's life. It is only drawn on
		// outgoing rows.
		if(imgHead == null){
			imgHead = Utils4Bitmap.readHeader(Constants.getOpenid(activity));	
		}
		if(imgHead != null && !isComMsg ){
			holder.icon.setImageBitmap(imgHead);
		}
		// The red dot is shown for unread messages (read flag below 1).
		if(entity.getReadFlag() < 1){
			holder.imgRead.setVisibility(View.VISIBLE);
		}else{
			holder.imgRead.setVisibility(View.GONE);
		}
			
		return convertView;
	}

	static class ViewHolder {
		public CircleImageView icon;
		public TextView tvContent;
		public ImageView imgRead;
		public boolean isComMsg = true;
		public RelativeLayout item_layout;
		public int padtop = 0;
		public int padbottom = 0;
		public int padleft = 0;
		public int padright = 0;
	}
	private TextView vFirst = null;

	@Override
	public void onChatChange(int nChange) {
		updateChat(nChange);
	}
}
