/*
 * Provides a chat input bar with a text box, a voice button and a switchable panel of small
 * expressions, big expressions and gifts, and reports what the user sends to a static
 * MyInputListener as a content string, a type code and a value. Clicks post numbered messages to a
 * Handler, which swaps the panel's adapter, toggles the soft keyboard and shows a lock overlay on
 * locked sets. Lock states are read from and written to the message_note table through
 * DBOpenHelper. A locked expression set opens after a share request through the WX API and a later
 * static shareSuc call, and a locked gift set opens after an SMS check in RegisterSMS.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.RegisterSMS;
import com.brasalix.hyd.ui.adapter.InputPagerAdapter;
import com.brasalix.hyd.ui.dialog.VoiceTurnTextDialogFragment;
import com.brasalix.hyd.util.AssertsOperation;
import com.brasalix.hyd.util.CustomToast;
import com.brasalix.hyd.util.KeyBoardUtils;
import com.brasalix.hyd.util.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

import wen.ddsjw.mhd.R;

public class InputFragment4 extends Fragment implements View.OnClickListener {
	private Button edtvoicebutton;
	private EditText edt_content;
	private ImageView img_face, img_kinds, img_smiles, img_gifts, img_giftchild1;
	ImageView img_lock;
	private LinearLayout ll_face;
	FrameLayout frm_face;
	private ViewPager vp_faces;
	/**
	 * 0 while the keyboard mode is active and 1 while the face panel is open; onClick reads it to
	 * decide which way img_face and edt_content switch.
	 */
	private int faceFlag = 0;
	/**
	 * Asset folder of the most recently built big-expression or gift adapter; the small-expression
	 * adapter is also built with whatever value it holds at that moment.
	 */
	private String path = null;
	/**
	 * Static, so the receiver is shared by every instance and must be set from outside before
	 * anything can be sent.
	 */
	public static MyInputListener myInputLisenter = null;
	/**
	 * Static so that the static shareSuc can read it: 1 after the small-expression panel is shown
	 * (message 2), 0 after the gift panel is shown (message 5); it picks which lock a share or a
	 * lock click applies to.
	 */
	private static int giftFlag = 1;
	/**
	 * True from the moment a share request is sent until shareSuc, shareDef or onDestroy clears
	 * it.
	 */
	public static boolean isAlive = false;
	View v_cover;
	/**
	 * Items per page passed to InputPagerAdapter for each set.
	 */
	public static final int BIG_EX_COUNT = 18; // 大表情数量
	public static final int SMALL_EX_COUNT = 26; // 小表情数量
	public static final int GIF_COUNT = 10; // 礼物数量
	InputPagerAdapter giftAdapter, bigExAdapter, smallExAdapter;
	private static String exTip = "\t感谢您将下面的信息分享到朋友圈。分享成功后，锁将会打开，您可以自由使用表情键盘。\n\n";
	private static String giftTip = "\t感谢您将下面的信息分享到朋友圈。分享成功后，礼物所将会打开，您将获得价值1元的礼物包。\n\n";
	private static String shareText = "\t我正在玩HI-夜店，帅哥美女无数，挺好玩的，还有很多我感兴趣的东东！";
	private HorizontalScrollView hs_ex;
	private HorizontalScrollView hs_gift;
	/**
	 * Result codes expected from RegisterSMS in onActivityResult; they differ from
	 * Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = 101;
	public static final int RESULT_NO = 102;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Publishes this fragment's callbacks through a static adapter field so that any
		// InputPagerAdapter page can report taps back here.
		InputPagerAdapter.inputListener4 = this.inputListener4;
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {

			// All four tab icons are re-enabled first; the case that follows disables the one it
			// just opened, so a tab already showing can't be reselected.
			img_gifts.setClickable(true);
			img_kinds.setClickable(true);
			img_smiles.setClickable(true);
			img_giftchild1.setClickable(true);
			switch (msg.what)
			{
			// 0: hide the panel, restore the face icon and open the keyboard.
			case 0:
				ll_face.setVisibility(View.GONE);
				img_face.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.input_face));
				edt_content.setClickable(false);
				KeyBoardUtils.openKeybord(edt_content, getActivity());
				break;
			// 1: show the keyboard icon and close the keyboard, leaving the panel as it is.
			case 1:
				img_face.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.input_keybord));
				edt_content.setClickable(true);
				KeyBoardUtils.closeKeybord(edt_content, getActivity());
				break;
			// 2: open the small-expression panel from the face button and set giftFlag so a later
			// share unlocks expressions.
			case 2:
				giftFlag = 1;
				v_cover.setVisibility(View.GONE);
				img_lock.setVisibility(View.GONE);
				ll_face.setVisibility(View.VISIBLE);
				hs_ex.setVisibility(View.VISIBLE);
				hs_gift.setVisibility(View.GONE);
				img_smiles.setClickable(false);
				// Built once and reused; the face names come from the serialized List<String> in
				// the asset bq.bin, added after an adapter created with an empty array.
				if (smallExAdapter == null)
				{
					ObjectInputStream ois = null;
					try
					{
						ois = new ObjectInputStream(getActivity().getAssets().open("bq.bin"));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					List<String> CHAT_FACE = null;
					try
					{
						CHAT_FACE = (List<String>) ois.readObject();
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					smallExAdapter = new InputPagerAdapter(getActivity(), new String[0], false, SMALL_EX_COUNT, path);
					smallExAdapter.add2Paths(CHAT_FACE, true);
				}
				vp_faces.setAdapter(smallExAdapter);
				break;
			// 3: same small-expression adapter as case 2, but from its tab, so panel visibility
			// and giftFlag are left alone.
			case 3:
				v_cover.setVisibility(View.GONE);
				img_lock.setVisibility(View.GONE);
				img_smiles.setClickable(false);
				if (smallExAdapter == null)
				{
					ObjectInputStream ois = null;
					try
					{
						ois = new ObjectInputStream(getActivity().getAssets().open("bq.bin"));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					List<String> CHAT_FACE = null;
					try
					{
						CHAT_FACE = (List<String>) ois.readObject();
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					smallExAdapter = new InputPagerAdapter(getActivity(), new String[0], false, SMALL_EX_COUNT, path);
					smallExAdapter.add2Paths(CHAT_FACE, true);
				}
				vp_faces.setAdapter(smallExAdapter);

				break;
			// 4: big-expression tab; the cover and lock icon stay up unless isOpenEx finds "yes"
			// in the database.
			case 4:
				if (isOpenEx())
				{
					v_cover.setVisibility(View.GONE);
					img_lock.setVisibility(View.GONE);
				}
				else
				{
					v_cover.setVisibility(View.VISIBLE);
					img_lock.setVisibility(View.VISIBLE);
				}
				img_kinds.setClickable(false);
				if (bigExAdapter == null)
				{
					String[] paths = null;
					path = "liwu/smallexpressionOne";
					try
					{
						paths = AssertsOperation.getList(getActivity(), path);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					bigExAdapter = new InputPagerAdapter(getActivity(), paths, false, BIG_EX_COUNT, path);
				}
				vp_faces.setAdapter(bigExAdapter);
				break;
			// 5: open the gift panel; giftFlag 0 routes the lock click to the SMS check, and
			// faceFlag 1 lets the next face or text tap close the panel.
			case 5:
				giftFlag = 0;
				if (isOpenGift())
				{
					v_cover.setVisibility(View.GONE);
					img_lock.setVisibility(View.GONE);
				}
				else
				{
					v_cover.setVisibility(View.VISIBLE);
					img_lock.setVisibility(View.VISIBLE);
				}
				img_gifts.setClickable(false);
				ll_face.setVisibility(View.VISIBLE);
				hs_ex.setVisibility(View.GONE);
				hs_gift.setVisibility(View.VISIBLE);
				faceFlag = 1;
				if (giftAdapter == null)
				{
					String[] paths = null;
					path = "liwu/smallgiftOneGroup";
					try
					{
						paths = AssertsOperation.getList(getActivity(), path);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					giftAdapter = new InputPagerAdapter(getActivity(), paths, false, GIF_COUNT, path);
				}
				vp_faces.setAdapter(giftAdapter);
				break;
			// 6: gift sub-tab; reuses or builds the same gift adapter as case 5 without touching
			// giftFlag or faceFlag.
			case 6:
				if (isOpenGift())
				{
					v_cover.setVisibility(View.GONE);
					img_lock.setVisibility(View.GONE);
				}
				else
				{
					v_cover.setVisibility(View.VISIBLE);
					img_lock.setVisibility(View.VISIBLE);
				}
				img_gifts.setClickable(false);
				img_giftchild1.setClickable(false);
				if (giftAdapter == null)
				{
					String[] paths = null;
					path = "liwu/smallgiftOneGroup";
					try
					{
						paths = AssertsOperation.getList(getActivity(), path);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					giftAdapter = new InputPagerAdapter(getActivity(), paths, false, GIF_COUNT, path);
				}
				vp_faces.setAdapter(giftAdapter);
				break;
			case 7:
				ll_face.setVisibility(View.GONE);
				break;
			// 8: forwards a click to the receiver after the panel has closed.
			case 8:
				if (myInputLisenter != null)
				{
					myInputLisenter.onClick();
				}
				break;
			default:
				break;
			}
		}
	};
	public View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// Enter sends the whole text as type "1" with value "0" and clears the box; the return
			// stays false, so the key is not marked consumed.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (myInputLisenter == null)
				{
					Toast.makeText(getActivity(), "没有实现MyInputLisenter接口", Toast.LENGTH_SHORT).show();
				}
				else
				{
					myInputLisenter.send(edt_content.getText().toString(), "1", "0");
					edt_content.setText("");
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Returning true here stops the default one-character delete after a mention was
				// removed.
				result = deleteKeyRefactor();
			}
			return result;
		}
	};
	private InputListener4 inputListener4 = new InputListener4()
	{
		public void txtClick(int position) {
			vp_faces.setCurrentItem(position);
		}
		// Small faces go into the text as image spans instead of being sent at once.
		public void imgSmallClick(String path) {
			Log.d("aaa", getClass().getSimpleName() + "收到的是小表情");
			// Takes the four characters just before a four-character extension: for "x/ab12.png"
			// (length 10) substring(2, 6) gives "ab12", stored as "|uab12"; a path shorter than
			// eight characters throws.
			String name = getImageName(path, path.length() - 8, path.length() - 4);
			name = new StringBuilder("|u").append(name).toString();
			if (name == null || name.equals("|u"))
			{
				name = "大家好！";
			}
			setImage2Edit(getActivity(), path, edt_content, name);
		}
		public void imgBigClick(String path) {
			// Big expressions use the 16 characters before the extension as the name and are sent
			// at once as type "2".
			String name = getImageName(path, path.length() - 20, path.length() - 4);
			myInputLisenter.send(name, "2", "0");
		}
		public void imgGiftClick(String path, String value) {
			// Gifts use the 15 characters before the extension and are sent as type "3" with the
			// value supplied by the adapter.
			String name = getImageName(path, path.length() - 19, path.length() - 4);
			myInputLisenter.send(name, "3", value);
		}
		// Fakes a Del key-down; onKeyDown is called on the EditText directly, so onKeyListener and
		// its mention deletion are not invoked.
		public void imgDelete() {
			if (!(edt_content.getText()).equals("") && edt_content.getText() != null)
			{
				int action = KeyEvent.ACTION_DOWN;
				int code = KeyEvent.KEYCODE_DEL;
				KeyEvent downEvent = new KeyEvent(action, code);
				edt_content.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
			}
		}
		// The text is read before the null check so it is cleared in both branches.
		public void imgSend() {
			String text = edt_content.getText().toString();
			if (myInputLisenter == null)
			{
				edt_content.setText("");
				Toast.makeText(getActivity(), "没有实现MyInputLisenter接口", Toast.LENGTH_SHORT).show();
			}
			else
			{
				myInputLisenter.send(text, "1", "0");
				edt_content.setText("");
			}
		}
	};
	/**
	 * Receiver of sent content; type codes used here are "1" text, "2" big expression and "3"
	 * gift, and value is "0" except for gifts.
	 */
	public interface MyInputListener {
		void send(String content, String type, String value);
		void onClick();
	}

	/**
	 * 初始化界面
	 */
	private void initView(View v)
	{
		edtvoicebutton = (Button) v.findViewById(R.id.edt_voice_button);
		edt_content = (EditText) v.findViewById(R.id.edt_content);
		edt_content.setOnClickListener(this);
		edt_content.setOnKeyListener(onKeyListener);
		img_face = (ImageView) v.findViewById(R.id.img_face);
		img_face.setOnClickListener(this);
		ll_face = (LinearLayout) v.findViewById(R.id.ll_face);
		vp_faces = (ViewPager) v.findViewById(R.id.vp_face);
		img_gifts = (ImageView) v.findViewById(R.id.img_gifts);
		img_gifts.setOnClickListener(this);
		img_kinds = (ImageView) v.findViewById(R.id.img_kinds);
		img_kinds.setOnClickListener(this);
		img_smiles = (ImageView) v.findViewById(R.id.img_smiles);
		img_smiles.setOnClickListener(this);
		img_giftchild1 = (ImageView) v.findViewById(R.id.img_giftchild1);
		img_giftchild1.setOnClickListener(this);
		ll_face.setVisibility(View.GONE);
		hs_ex = (HorizontalScrollView) v.findViewById(R.id.hs_ex);
		hs_gift = (HorizontalScrollView) v.findViewById(R.id.hs_gift);
		frm_face = (FrameLayout) v.findViewById(R.id.frm_face);
		v_cover = v.findViewById(R.id.v_cover);
		img_lock = (ImageView) v.findViewById(R.id.img_lock);
		img_lock.setOnClickListener(lockClick);
		// The cover sits over a locked panel and swallows taps so the faces under it can't be
		// picked.
		v_cover.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				CustomToast.showToast(getActivity(), "请先解锁!", 40);
			}
		});
	}

	/**
	 * 根据路径获取相应文件夹的文件名列表
	 */
	public String[] getFaceList(String faceUrl)
	{
		// Stays null when the asset folder can't be listed; callers must handle null.
		String[] faceList = null;
		try
		{
			faceList = getResources().getAssets().list(faceUrl);
		}
		catch (IOException e)
		{
		}
		return faceList;
	}

	private Boolean deleteKeyRefactor()
	{
		LogUtil.logw(getClass().getName(), "setOnKeyListener1 点击软键盘删除键");
		int index = edt_content.getSelectionStart();
		// Nothing lies before the cursor, so the key is consumed without changing the text.
		if (index == 0)
		{// 表示光标在最前面
			return true;// 立即返回，后面的就不再执行
		}
		LogUtil.logw(getClass().getName(), "setOnKeyListener1光标所在位置index=" + index);
		Editable editable = edt_content.getText();
		StringBuffer stringBuffer = new StringBuffer(editable.toString());
		if (stringBuffer.charAt(index - 1) == ' ')
		{// 判断删除键前面的字符是否为空格
			// Only the text before the cursor is searched, and the mention must end at that space.
			int LastAtIndex = stringBuffer.lastIndexOf("@", index - 1);
			LogUtil.logw(getClass().getName(), "setOnKeyListener1@最后一个位置" + LastAtIndex);
			if (LastAtIndex > -1 && stringBuffer.indexOf(" ", LastAtIndex) == index - 1)
			{
				// Removes from the @ up to but not including the space: in "hi @bob " with the
				// cursor at 8, the @ is at 3 and the space at 7, so delete(3, 7) leaves "hi  ".
				editable.delete(LastAtIndex, index - 1);
				return true;
			}

		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.edit, container, false);
		initView(v);
		// The dialog is created on each press and shown with an empty tag.
		edtvoicebutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				VoiceTurnTextDialogFragment vttdf = new VoiceTurnTextDialogFragment();
				vttdf.show(getFragmentManager(), "");
			}
		});
		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isAlive = false;
	}

	@Override
	public void onClick(View v)
	{
		// The receiver hears every click in the bar before the view-specific handling.
		if (myInputLisenter != null)
		{
			myInputLisenter.onClick();
		}

		switch (v.getId())
		{
		case R.id.edt_content:
			// Returning from the panel to typing: hide the panel now and open the keyboard 100 ms
			// later.
			if (faceFlag == 1)
			{
				handler.sendEmptyMessage(7);
				handler.sendEmptyMessageDelayed(0, 100);
				faceFlag = 0;
			}
			break;
		case R.id.img_face:
			if (faceFlag == 0)
			{
				// Closing the keyboard is posted first and the small-expression panel 210 ms
				// later, so the panel opens after the keyboard has been told to close.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessageDelayed(2, 210);
				faceFlag = 1;
			}
			else if (faceFlag == 1)
			{
				// Back to typing: the keyboard opens now and the receiver is notified 40 ms later.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessageDelayed(8, 40);
				faceFlag = 0;
			}
			break;
		case R.id.img_gifts:
			// Same keyboard-then-panel order as the face button, with the gift panel as message 5.
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessageDelayed(5, 210);
			break;
		case R.id.img_smiles:
			handler.sendEmptyMessage(3);
			break;
		case R.id.img_kinds:
			handler.sendEmptyMessage(4);
			break;
		case R.id.img_giftchild1:
			handler.sendEmptyMessage(6);
			break;
		}
	}

	/**
	 * 设置编辑栏图文混排
	 * @param context
	 * @param pathString
	 *            文件路径
	 * @param editText
	 *            编辑框
	 * @param name
	 *            图像对应的文字
	 */
	public void setImage2Edit(Context context, String pathString, EditText editText, String name)
	{
		// The span covers the whole name, so the box shows the image while its text holds the name
		// that is sent; any failure is silently dropped and nothing is appended.
		try
		{
			InputStream inputStream = context.getAssets().open(pathString);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			ImageSpan span = new ImageSpan(context, bitmap);
			SpannableString string = new SpannableString(name);
			string.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.append(string);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 获取手机密度
	 * @return float
	 */
	public float getDesity() {
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(metric);
		return metric.density;
	}

	/**
	 * Hides the panel and closes the keyboard without resetting faceFlag.
	 */
	public void onTouchClick()
	{
		ll_face.setVisibility(View.GONE);
		handler.sendEmptyMessage(1);
	}

	public String getImageName(String path, int start, int end)
	{
		return path.substring(start, end);
	}

	public View.OnClickListener lockClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			// giftFlag 0 means the gift panel was opened last, so the gift lock is checked;
			// otherwise the expression lock is.
			if (giftFlag == 0)
			{
				if (isOpenGift())
				{
					img_lock.setVisibility(View.GONE);
					v_cover.setVisibility(View.GONE);
				}
				else
				{
					// Request code 1 is not checked in onActivityResult; only the result code is.
					Intent intent = new Intent(getActivity(), RegisterSMS.class);
					startActivityForResult(intent, 1);
				}
			}
			else
			{
				if (isOpenEx())
				{
					img_lock.setVisibility(View.GONE);
					v_cover.setVisibility(View.GONE);
				}
				else
				{
					// Expressions unlock only through a share, offered by the dialog.
					mDialog(exTip, shareText);
				}
			}
		}
	};

	private void mDialog(String tipText, String contentText)
	{
		// The integer 3 is passed as the dialog theme.
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), 3);
		b.setCustomTitle(null);
		b.setMessage(tipText + contentText);
		b.setInverseBackgroundForced(true);//强制字体颜色为深色
		b.setPositiveButton("分享", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				showShare();
			}
		});
		b.setNeutralButton("忽略", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog d = b.create();
		d.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// A passed SMS check leads on to the share dialog with the gift wording.
			mDialog(giftTip, shareText);
		}
		else if (resultCode == RESULT_NO)
		{
			CustomToast.showToast(getActivity(), "手机号验证失败", 1000);
		}
	}

	public void showShare()
	{
		final IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.hiydapp, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		// Sharing needs a supported API level reported by the installed app; below that threshold
		// only a toast is shown.
		if (api.getWXAppSupportAPI() < 0x2102000)
		{
			Toast.makeText(GlobalVar.hiydapp, "没有安装微信，或微信版本过低，无法分享到朋友圈。。.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			webpage.webpageUrl = String.format("http://share.example/share/?dd=%s", GlobalVar.selfDd);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareText;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.link);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id of the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			Toast.makeText(GlobalVar.hiydapp, "正在分享...", Toast.LENGTH_SHORT).show();
			// Marks a share as pending; shareSuc or shareDef clears it when the outcome is
			// reported.
			isAlive = true;
		}
	}

	/**
	 * Static, so it can run without a fragment instance; giftFlag picks which lock the successful
	 * share opens.
	 */
	public static void shareSuc()
	{
		isAlive = false;
		if (giftFlag == 1)
			openEx();
		else
			openGift();
	}

	public static void shareDef()
	{
		isAlive = false;
	}

	public static void setStateKeyBoard(final String state)
	{
		// Both lock columns get the same state, written on the shared database thread pool instead
		// of the caller's thread.
		HiydApplication.database_threadpool.execute(new Runnable()
		{
			public void run() {
				DBOpenHelper.updateElement(GlobalVar.hiydapp, "message_note", "lock_ex", state);
				DBOpenHelper.updateElement(GlobalVar.hiydapp, "message_note", "lock_gift", state);
			}
		});
	}

	private static void openEx()
	{
		// Checking first means a repeated success neither rewrites the column nor shows the toast
		// again.
		if (!isOpenEx())
		{
			DBOpenHelper.updateElement(GlobalVar.hiydapp, "message_note", "lock_ex", "yes");
			Log.d("aaa", "表情已解锁");
			CustomToast.showToast(GlobalVar.hiydapp, "恭喜您！您的表情已解锁！", 500);
		}
	}

	private static void openGift()
	{
		if (!isOpenGift())
		{
			DBOpenHelper.updateElement(GlobalVar.hiydapp, "message_note", "lock_gift", "yes");
			Log.d("aaa", "表情已解锁");
			CustomToast.showToast(GlobalVar.hiydapp, "恭喜您！您的礼物已解锁！", 500);
		}
	}

	/**
	 * Queries the database on the caller's thread; only the exact string "yes" counts as open.
	 */
	private static boolean isOpenEx()
	{
		boolean isOpen = false;
		String isOpenState = DBOpenHelper.selectElement(GlobalVar.hiydapp, "message_note", "lock_ex");
		// With no stored value, a row holding 'no' is inserted and the lock reports closed.
		if (isOpenState == null)
		{
			String sql = "insert into message_note (lock_ex) values ('no')";
			DBOpenHelper.getInstance(GlobalVar.hiydapp).getWritableDatabase().execSQL(sql);
		}
		else if (isOpenState.equals("yes"))
			isOpen = true;
		return isOpen;
	}

	private static boolean isOpenGift()
	{
		boolean isOpen = false;
		String isOpenState = DBOpenHelper.selectElement(GlobalVar.hiydapp, "message_note", "lock_gift");
		if (isOpenState == null)
		{
			String sql = "insert into message_note (lock_gift) values ('no')";
			DBOpenHelper.getInstance(GlobalVar.hiydapp).getWritableDatabase().execSQL(sql);
		}
		else if (isOpenState.equals("yes"))
			isOpen = true;
		return isOpen;
	}

	public void insertStringToEdt(String voiceTurnText)
	{
		// The text box exists only after onCreateView, so voice text arriving before that is
		// dropped.
		if (edt_content != null)
		{
			edt_content.append(voiceTurnText);
		}
	}
}
