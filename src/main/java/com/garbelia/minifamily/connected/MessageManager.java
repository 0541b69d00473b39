/*
 * Keeps the signed-in user's chat list in memory, stores it through MessageDB and uploads
 * operation-history records to the web server. onLoaded fills chats from the database on a sub
 * thread, then notifies chat listeners on the handler's thread. sendChatMessage and the
 * sendLogMessage overloads pass entries to sendQueue. sendQueue either saves a chat row on a sub
 * thread or adds the entry to sendChats and submits a MessageTask. That task bumps read flags and
 * runs RunUpdateRecordThread, which uploads sendChats in one batch. Records whose upload failed
 * are kept in the database until a later successful upload queues them again.
 */
package com.garbelia.minifamily.connected;

import android.os.Handler;

import com.qr.client.Ophistory;
import com.qr.client.QRResult;
import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minifamily.listener.OnChatChangedListener;
import com.garbelia.minifamily.listener.OnMiniUpdateListener;
import com.garbelia.minifamily.message.ChatMsgEntity;
import com.garbelia.minifamily.message.MessageDB;
import com.garbelia.minifamily.message.User;
import com.garbelia.minifamily.utils.MyDate;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.utils.Constants;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * One shared instance, created lazily by getInstance, so every screen sees the same chats list and
 * listeners.
 */
public class MessageManager {
	private static MessageManager instance = null;
	private List<OnChatChangedListener> chatChangeListListener = new ArrayList<OnChatChangedListener>();
	private List<OnMiniUpdateListener> OnMiniUpdateInterface = new ArrayList<OnMiniUpdateListener>();
	private User user = new User();
	/**
	 * Set when sendChats holds records read back from the database, so only then does a successful
	 * upload delete those rows.
	 */
	private boolean isHasRecord = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that first called getInstance, so
	 * posted listener calls run on that thread.
	 */
	protected final Handler mHandler = new Handler();
	/**
	 * Copy-on-write lists, because the UI thread, sub threads and the worker job add, remove and
	 * iterate these lists at the same time.
	 */
	private List<ChatMsgEntity> chats = new CopyOnWriteArrayList<ChatMsgEntity>();
	private Collection<ChatMsgEntity> sendChats = new CopyOnWriteArrayList<ChatMsgEntity>();
	private MessageDB messageDB = new MessageDB(BaseApplication.getInstance().getContext());

	public void onDestroy() {
		chats.clear();
		sendChats.clear();
		messageDB.close();
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null.
	 */
	public static MessageManager getInstance() {
		if (instance == null) {
			synchronized (MessageManager.class) {
				if (instance == null) {
					instance = new MessageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * instanceof is false for null, so null listeners are ignored, and a listener already present
	 * is not added twice.
	 */
	public void onSetChatChangedListener(OnChatChangedListener objInterface) {
		if (objInterface instanceof OnChatChangedListener && !chatChangeListListener.contains(objInterface))
			chatChangeListListener.add(objInterface);
	}

	public void reMovetChatChangedListener(OnChatChangedListener objInterface) {
		if (objInterface instanceof OnChatChangedListener && chatChangeListListener.contains(objInterface))
			chatChangeListListener.remove(objInterface);
	}

	public void onSetUpdateListener(OnMiniUpdateListener objInterface) {
		if (objInterface instanceof OnMiniUpdateListener && !OnMiniUpdateInterface.contains(objInterface))
			OnMiniUpdateInterface.add(objInterface);
	}

	public void reMoveUpdateListener(OnMiniUpdateListener objInterface) {
		if (objInterface instanceof OnMiniUpdateListener && OnMiniUpdateInterface.contains(objInterface))
			OnMiniUpdateInterface.remove(objInterface);
	}

	/**
	 * Resetting the more-index to 0 and clearing chats makes the next onLoaded reload from the
	 * newest message, since loadChatData skips a non-empty list.
	 */
	public void resetChatMessage() {
		if (messageDB == null)
			messageDB = new MessageDB(BaseApplication.getInstance().getContext());
		else {
			messageDB.resetChatMoreIndex(0);
			chats.clear();
		}
	}

	public void onLoaded() {
		if (messageDB == null) {
			messageDB = new MessageDB(BaseApplication.getInstance().getContext());
		}
		// The id must be set before loading, because the history query is made per user id.
		user.setId(Constants.getOpenid(BaseApplication.getInstance().getContext()));
		user.setName(SharePrefUtils.load(BaseApplication.getInstance().getContext(), "nick_name", "mini"));
		ThreadManager.executeOnSubThread(new Runnable() {
			@Override
			public void run() {
				loadChatData();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyChatToUpdate(0);
					}
				});
			}
		});
	}

	/**
	 * Mirrors loadChatData's guard: a load only does work while the list is empty.
	 */
	public boolean isNeedGetChat() {
		return messageDB != null && chats.size() == 0;
	}

	private void loadChatData() {
		if (messageDB == null || chats.size() != 0)
			return;
		List<ChatMsgEntity> lstEntity = messageDB.getHistoryChatMsg(user.getId());
		if (lstEntity != null && lstEntity.size() > 0) {
			Iterator it = lstEntity.iterator();
			while (it.hasNext()) {
				ChatMsgEntity temp = (ChatMsgEntity) it.next();
				if (temp.getName().equals(""))
					temp.setName(user.getName());
				if (temp.getImg() < 0)
					temp.setImg(user.getImg());
				// Inserting each row at index 0 reverses the database order: rows A, B, C end up
				// as C, B, A.
				chats.add(0, temp);
			}
			LogUtility.w("upLoad() Chat =" + lstEntity.size());
		}
	}

	/**
	 * Returns true whenever the database gave any rows, even if all of them were already in chats
	 * and none was added.
	 */
	public boolean loadChatMore() {
		if (messageDB == null)
			return false;
		List<ChatMsgEntity> lstEntity = messageDB.getHistoryChatMsg(user.getId());
		if (lstEntity != null && lstEntity.size() > 0) {
			Iterator it = lstEntity.iterator();
			while (it.hasNext()) {
				ChatMsgEntity temp = (ChatMsgEntity) it.next();
				if (temp.getName().equals(""))
					temp.setName(user.getName());
				if (temp.getImg() < 0)
					temp.setImg(user.getImg());
				if (!isHasExist(temp))
					chats.add(0, temp);
			}
			LogUtility.w("upLoad() Chat =" + lstEntity.size());
			return true;
		}
		return false;
	}

	/**
	 * Two entries count as the same when both date and message text match.
	 */
	public boolean isHasExist(ChatMsgEntity pParam) {
		if (chats == null || chats.size() <= 0)
			return false;
		Iterator it = chats.iterator();
		while (it.hasNext()) {
			ChatMsgEntity temp = (ChatMsgEntity) it.next();
			if (temp.getDate().equals(pParam.getDate()) && temp.getMessage().equals(pParam.getMessage())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * type is passed through to listeners unchanged; callers here pass 0, except
	 * reMoveChatMessage, which passes a list position.
	 */
	public void notifyChatToUpdate(int type) {
		LogUtility.w("notifyChatToUpdate=" + chatChangeListListener.size());
		for (OnChatChangedListener mInterface : chatChangeListListener) {
			LogUtility.w("notifyChatToUpdate=" + mInterface.toString());
			if (mInterface instanceof OnChatChangedListener)
				mInterface.onChatChange(type);
		}
	}

	private void notifyRecordToUpdate() {
		for (OnMiniUpdateListener mInterface : OnMiniUpdateInterface) {
			if (mInterface instanceof OnMiniUpdateListener)
				mInterface.onUpdateComplete();
		}
	}

	/**
	 * Stored records go back into sendChats for the next upload; when none are left, update
	 * listeners are told the upload is complete.
	 */
	private void loadRecordData() {
		if (messageDB != null) {
			List<ChatMsgEntity> lstEntity = messageDB.getHistoryRecordMsg();
			if (lstEntity != null && lstEntity.size() > 0) {
				sendChats.addAll(lstEntity);
				isHasRecord = true;
				LogUtility.w("读取缓存记录 upLoad() Record=" + lstEntity.size());
			} else
				notifyRecordToUpdate();
		}
	}

	/**
	 * Every log overload ends here, and the content becomes a record-type entity queued for
	 * upload.
	 */
	private void sendLogMessage(String pContent, boolean isRead) {
		sendMusicToQueue(pContent);
	}

	public void sendLogMessage(JSONObject Jcontent) {
		if (Jcontent instanceof JSONObject)
			sendLogMessage(Jcontent.toString(), false);
	}

	public void sendLogMessage(Ophistory param) {
		if (param instanceof Ophistory) {
			JSONObject Jcontent = param.toJSONObject();
			if (Jcontent != null) {
				LogUtility.w("音乐记录：" + Jcontent.toString());
				sendLogMessage(Jcontent.toString(), true);
			}
		}
	}

	/**
	 * best counts from 1, so a match in the first entry notifies with 1, and no match notifies
	 * with the list size.
	 */
	public void reMoveChatMessage(ChatMsgEntity param) {
		int best = 0;
		Iterator it = chats.iterator();
		while (it.hasNext()) {
			best++;
			ChatMsgEntity temp = (ChatMsgEntity) it.next();
			if (temp.getOIndex() == param.getOIndex()) {
				chats.remove(param);
				break;
			}
		}
		notifyChatToUpdate(best);
		if (messageDB != null)
			messageDB.deleteOneChatMsg(user.getId(), param.getOIndex());

	}

	public ChatMsgEntity sendChatMessage(ChatMsgEntity param, ChatMsgEntity update) {
		if (param.getName().length() == 0)
			param.setName(user.getName());
		if (update == null) {
			// Without an update, only entries with a negative OIndex are added to the list; when
			// update is given, update is added instead of param.
			if (param.getOIndex() < 0)
				chats.add(param);
		}
		else
			chats.add(update);
		notifyChatToUpdate(0);
		if (param.isRecord())
			sendQueue(param, update);
		return param;
	}

	/**
	 * Finds the first entry with the same date and gives it the database index; it always returns
	 * true, and best is only logged.
	 */
	private boolean updateChatList(int Oindex, ChatMsgEntity param) {
		int best = 0;
		Iterator it = chats.iterator();
		while (it.hasNext()) {
			ChatMsgEntity temp = (ChatMsgEntity) it.next();
			if (temp.getDate().equals(param.getDate())) {
				LogUtility.w("updateChatList：" + Oindex + "," + param.getMessage() + "," + best);
				temp.setOIndex(Oindex);
				break;
			}
			best++;
		}
		return true;
	}

	private void sendMusicToQueue(String pParam) {
		ChatMsgEntity param1 = new ChatMsgEntity(user.getName(), MyDate.getDateEN(), pParam, 0, false, 0, 1, false, 0, true);
		// Record type 1 marks this as an operation-history entry rather than a typed chat line.
		param1.setRecordType(1);
		sendQueue(param1, null);
	}

	private void sendQueue(ChatMsgEntity param, ChatMsgEntity update) {
		ChatMsgEntity temp = null;
		if (update != null)
			temp = update;
		else
			temp = param;
		// The condition reduces to a chat-type entry with read flag 0 or less; only flag 0 is
		// saved, and a negative flag is dropped.
		if (temp.isChatType() && (!temp.isChatType() || temp.getReadFlag() <= 0)) {
			if (temp.getReadFlag() == 0)
				ThreadManager.executeOnSubThread(new ChatRunnable(temp));
		}
		else {
			// All other entries, non-chat or with a positive read flag, wait in sendChats for the
			// batch upload.
			sendChats.add(temp);
			BaseApplication.getInstance().getWorkerJob().submit(new MessageTask(param, update));
		}
	}

	public void updateHasReadFlag(ChatMsgEntity param) {
		if (param.getReadFlag() > 0) {
			boolean isFind = false;
			int best = 0;
			List<ChatMsgEntity> temp = new ArrayList<ChatMsgEntity>();
			// Scans a snapshot of the list and then writes to the entry found in that snapshot.
			temp.addAll(chats);
			Iterator it = temp.iterator();
			while (it.hasNext()) {
				ChatMsgEntity temp1 = (ChatMsgEntity) it.next();
				if (temp1.getDate().equals(param.getDate())) {
					isFind = true;
					break;
				}
				best++;
			}
			if (isFind) {
				// The snapshot holds the same objects as chats, so this write changes the list
				// entry; a flag of 1 becomes 2, in memory and in the database.
				temp.get(best).setReadFlag(param.getReadFlag() + 1);
				messageDB.updateChatReadFlag(user.getId(), param.getOIndex(), param.getReadFlag() + 1);
			}
		}
	}
	/**
	 * Returns the live list, so callers see later additions and clears.
	 */
	public Object getChatMessage() {
		return chats;
	}
	private void RunUpdateRecordThread() {
		if (sendChats.size() == 0)
			return;
		List<Ophistory> lstExpInfo = new ArrayList<Ophistory>();
		List<ChatMsgEntity> sendMessage = new ArrayList<ChatMsgEntity>();
		Iterator it = sendChats.iterator();
		while (it.hasNext()) {
			ChatMsgEntity temp = (ChatMsgEntity) it.next();
			if (temp.getReadFlag() > 0) {
				Ophistory param = temp.getChatOphistory();
				// Skipping here also skips the chat save below for this entry.
				if (param == null)
					continue;
				lstExpInfo.add(param);
				if (temp.isRecord())
					sendMessage.add(temp);
			}
			// Chat entries not yet stored get a database row, and the new index is written back
			// into the matching list entry.
			if (temp.isChatType() && temp.getOIndex() <= 0) {
				int index = messageDB.saveChatMsg(user.getId(), temp);
				if (index >= 0)
					updateChatList(index, temp);
			}
		}
		// Returning early leaves sendChats untouched, so these entries are tried on the next run.
		if (lstExpInfo.size() == 0) {
			LogUtility.w("列表为空！" + sendMessage.size());
			return;
		}
		QRResult result = WebServerManager.getInstance().addExpList(lstExpInfo);
		// On failure, records without a record-table index are stored so they survive for a later
		// retry.
		if (result.isRet() == false) {
			it = sendMessage.iterator();
			while (it.hasNext()) {
				ChatMsgEntity temp = (ChatMsgEntity) it.next();
				LogUtility.w("Param:" + temp.getRIndex() + "," + temp.isRecord());
				if (temp.getRIndex() < 0)
					messageDB.saveRecordMsg(temp);
			}
		} else {
			if (isHasRecord) {
				LogUtility.w("清除已上传历史记录");
				deleteDataBaseRecord(sendMessage);
			}
			// Queues any still-stored records for the next run, or signals completion when none
			// remain.
			loadRecordData();
		}
		LogUtility.w("批量上传记录end1,count" + sendMessage.size());
		// Only sent record entries are removed; other processed entries stay in sendChats.
		sendChats.removeAll(sendMessage);
	}
	private void deleteDataBaseRecord(List<ChatMsgEntity> pParam) {
		messageDB.deleteRecordMsg(pParam);
		isHasRecord = false;
	}

	public synchronized void clearChatDataBase() {
		// The rows of the signed-in family are deleted, also when the chat was not opened in this
		// run, and the next load starts again from the newest message.
		messageDB.deleteAllChatMsg(Constants.getOpenid(BaseApplication.getInstance().getContext()));
		messageDB.resetChatMoreIndex(0);
		// A blank id means later loads match no rows until onLoaded sets the id again.
		user.setId("");
		if (!chats.isEmpty())
			chats.clear();
		messageDB.deleteAllRecordMsg();
		// The recording folders are deleted off the calling thread, and listeners are notified
		// before that deletion may have finished.
		ThreadManager.executeOnSubThread(new Runnable() {

			@Override
			public void run() {
				File file = new File(GlobalDefine.AsrAmrDirectory);
				deleteDir(file);//删除asr语音识别录音文件夹
				file = new File(GlobalDefine.AsrAudioDirectory);
				deleteDir(file);//删除asr语音识别录音文件夹
			}
		});
		notifyChatToUpdate(0);
	}
	public void deleteDir(File dir) {
		// Children are deleted first, since File.delete does not remove a directory that still has
		// files in it.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File tempFile : files) {
				deleteDir(tempFile);
			}
			dir.delete();
		} else {
			dir.delete();
		}
	}

	/**
	 * Runs on the application's worker job: it bumps read flags, then uploads the pending queue.
	 */
	public class MessageTask implements WorkerJob.Job<Void> {
		private ChatMsgEntity _entity = null;
		private ChatMsgEntity _update = null;

		public MessageTask(ChatMsgEntity pParam, ChatMsgEntity pUpdate) {
			_entity = pParam;
			_update = pUpdate;
		}

		@Override
		public Void run() {
			try {
				if (_update != null)
					updateHasReadFlag(_update);
				if (_entity.isChatType()) {
					updateHasReadFlag(_entity);
				}
				if (sendChats.size() > 0)
					RunUpdateRecordThread();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Does the same work as MessageTask, but as a plain Runnable and without catching exceptions.
	 */
	public class MessageRunnable implements Runnable {
		private ChatMsgEntity _data;
		private ChatMsgEntity _update;

		public MessageRunnable(ChatMsgEntity pParam, ChatMsgEntity pUpdate) {
			_data = pParam;
			_update = pUpdate;
		}

		@Override
		public void run() {
			if (_update != null)
				updateHasReadFlag(_update);
			if (_data.isChatType()) {
				updateHasReadFlag(_data);
			}
			if (sendChats.size() > 0)
				RunUpdateRecordThread();
		}
	}

	/**
	 * Stores one chat entry and writes the new row index back into the list entry with the same
	 * date.
	 */
	public class ChatRunnable implements Runnable {
		private ChatMsgEntity _data;

		public ChatRunnable(ChatMsgEntity pParam) {
			_data = pParam;
		}

		@Override
		public void run() {
			if (_data.isChatType()) {
				int index = messageDB.saveChatMsg(user.getId(), _data);
				if (index >= 0) {
					updateChatList(index, _data);
				}
			}
		}
	}
}
