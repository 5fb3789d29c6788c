/*
 * Shows a one-to-one text chat with the user named by the tagname extra, using the conversation
 * EMChatManager returns for that name. The adapter reads conversation.getAllMessages() on every
 * call, so after a send it needs only notifyDataSetChanged and a scroll to the last row. Each row
 * picks its layout and avatar by whether its sender equals tagname: those rows use the tagimg
 * extra, the rest use MyApp.userData.headImage.
 */
package com.sellerex.third.easemob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.sellerex.myapp.MyApp;
import com.sellerex.mylawyer.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 聊天界面: extras tagname(对方的环信用户名), tagrealname(名字), tagimg(头像); 显示会话, 发送文字消息
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private EditText et_sendmessage;
	private String tagname, tagimg;
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		tagname = getIntent().getStringExtra("tagname");
		tagimg = getIntent().getStringExtra("tagimg");
		((TextView) findViewById(R.id.chatName)).setText(getIntent().getStringExtra("tagrealname"));
		findViewById(R.id.img_chat_back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.listview);
		// The conversation must exist before the adapter is attached, since every adapter method
		// reads it.
		conversation = EMChatManager.getInstance().getConversation(tagname);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Jumps to the last message so the newest is visible on opening.
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_chat_back) {
			finish();
		} else if (v.getId() == R.id.send) {
			String content = et_sendmessage.getText().toString();
			// Empty input is ignored; whitespace-only text still passes and is sent.
			if (TextUtils.isEmpty(content)) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			// The recipient is the partner's user name from the tagname extra.
			message.setReceipt(tagname);
			try {
				// Sent on the main thread; on EaseMobException a toast shows and the typed text is
				// kept, because the method returns before clearing it.
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				MyApp.toast(this, "发送失败");
				return;
			}
			et_sendmessage.setText("");
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	/** 收到的消息用chat_item1, 发出的用chat_item2 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the list recycle received and sent rows separately, so a reused
			// convertView already has the right layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 means the sender equals tagname; every other message, including the user's
			// own, is type 1.
			return tagname.equals(conversation.getAllMessages().get(position).getFrom()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean received = getItemViewType(position) == 0;
			// A view is inflated only when none is recycled; reuse is correct because convertView
			// always comes from the same view type.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						received ? R.layout.chat_item1 : R.layout.chat_item2, null);
			}
			// A new BitmapUtils is built on every bind, showing the default head image while
			// loading and on failure.
			BitmapUtils bmp = new BitmapUtils(ChatActivity.this);
			bmp.configDefaultLoadingImage(R.drawable.default_headimage);
			bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
			bmp.display((ImageView) convertView.findViewById(R.id.photo_iv),
					received ? tagimg : MyApp.userData.headImage);
			((TextView) convertView.findViewById(R.id.tv)).setText(
					conversation.getAllMessages().get(position).getBody().getMessage());
			return convertView;
		}
	}
}
