/*
 * Lets a signed-in user compose a new forum thread, or edit an existing one, from a title, rich
 * text with inline smileys, compressed image attachments and recorded voice clips, and submits it
 * through ForumModel. onCreate starts the smiley and forum-list fetches and reads the fid,
 * forumName and thread_id extras. A non-empty thread_id switches to edit mode and fetches the
 * thread so its text and attachments can be preloaded. Every network result comes back through
 * OnMessageResponse, which dispatches on the URL suffix. The image, voice and smiley panels share
 * the toolbar and are kept mutually exclusive. sendTopic reads the shared attachment and voice
 * lists to build the request.
 */
package com.mm.aiduoduo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.external.HorizontalVariableListView.widget.HorizontalVariableListView;
import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.SmileyGridViewAdapter;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.protocol.ATTACHMENT;
import com.mm.aiduoduo.protocol.FORUM;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.BBCodeHelper;
import com.mm.aiduoduo.util.ImageHelper;
import com.mm.aiduoduo.util.MediaPlayerUtil;
import com.mm.aiduoduo.util.UrlUtils;
import com.mm.aiduoduo.util.UtilDialog;
import com.mm.aiduoduo.util.ViewUtils;
import com.mm.aiduoduo.view.RecordButton;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BusinessResponse so that both ForumModel instances deliver their results to
 * OnMessageResponse, which tells requests apart only by how the request URL ends.
 */
public class F0_ForumThreadSendActivity extends BaseTopViewActivity implements BusinessResponse {

	public static final String TAG = "F0_ForumThreadSendActivity";
	private ImageButton btn_camera;
	private ImageButton btn_photo;
	private ImageButton btn_voice;
	private ImageButton btn_face;
	private ImageButton btn_keyboard;
	private Spinner topic_type;
	private EditText topic_title;
	private EditText topic_content;
	
	/**
	 * forumModel loads the forum list and smileys and submits new or edited posts; dataModel is
	 * used only to fetch the thread being edited. Both report to this activity.
	 */
	private ForumModel forumModel;
	private ForumModel dataModel;
	
	/**
	 * Absolute path of the file the camera app is asked to write. It is saved in
	 * onSaveInstanceState and restored in onCreate because the activity may be recreated while the
	 * camera is in front, and the request-code-1 result reads the photo back from this path.
	 */
	private String camera_fileName;
	/**
	 * Target forum id, taken from the intent extras or, at send time, from the spinner selection.
	 * Once chosen it stays set for later send attempts.
	 */
	private String fid;
	private String forumName;
	
	private int ispostimage =1;			//发图片的权限，1 为有权限
	
	/**
	 * Parallel lists: the spinner shows forumNames[i], and forumIds[i] is its id. When the server
	 * returns no forums, a placeholder name is added with no matching id, so the bounds check in
	 * sendTopic leaves fid empty.
	 */
	private List<String> forumNames = new ArrayList<String>();
	private List<String> forumIds = new ArrayList<String>();
	
	private SmileyGridViewAdapter faceAdapter;
	private GridView faces_gv;
	private LinearLayout add_imageview_lay;
	private LinearLayout add_voice_lay;
	private HorizontalVariableListView attachment_lv;
	private UploadImgAdapter uploadImgAdapter;
	/**
	 * Holds bare file names, not paths, of compressed images in CACHE_DIR_UPLOADING_IMG. The
	 * adapter rebuilds each full path by prefixing that directory, and the same list is handed to
	 * sendTopic/editTopic.
	 */
	private List<String> uploading_img;
	/**
	 * old_attachments come from the fetched thread. Closing one moves it into delect_attachments,
	 * whose aid values are sent as the delete list when an edit is submitted.
	 */
	private List<ATTACHMENT> old_attachments = new ArrayList<ATTACHMENT>();
	private List<ATTACHMENT> delect_attachments = new ArrayList<ATTACHMENT>();
	
	private LinearLayout layout_topic_type;
	ArrayAdapter<String> topicTypeAdapter;
	
	private InputMethodManager imm;
	private String thread_id;
	private FORUMTHREAD thread;
	
	/**
	 * Becomes true only when a non-empty thread_id extra arrives. It hides the forum selector,
	 * makes sendTopic wait until the thread is loaded, and makes the detail response open the
	 * image panel.
	 */
	private boolean isAlertStatus = false; //发帖 or 修改帖子, 默认为 发帖
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_topic_send);
		// Restores the camera target path saved in onSaveInstanceState, so a photo taken while the
		// activity was destroyed can still be found.
		if (savedInstanceState != null)
			camera_fileName = savedInstanceState.getString("camera_fileName");
		
		initTopView();
		
		// finish() does not return from onCreate, so the setup below still runs before the
		// activity closes. CloseKeyBoard returns at once here because topic_title has not been
		// looked up yet.
		if (AiduoduoApp.user == null) {
			Intent it = new Intent(this, A0_SigninActivity.class);
			startActivity(it);

			overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			CloseKeyBoard();
			finish();
		}
		
		forumModel = new ForumModel(this);
		forumModel.addResponseListener(this);
		// Started early so the smiley grid's shared list can fill in. The "/faces" branch of
		// OnMessageResponse then refreshes faceAdapter.
		forumModel.fetchFaceList(this);
		
		uploading_img = new ArrayList<String>();
		
		// getExtras() is null when the intent carries no extras. The catch then leaves fid and
		// forumName null, and TextUtils.isEmpty treats null as empty, so the forum list is fetched
		// below.
		try{
			fid = this.getIntent().getExtras().getString("fid");
			forumName = this.getIntent().getExtras().getString("forumName");
		}catch(Exception e){
			
		}
		
		dataModel = new ForumModel(this);
		dataModel.addResponseListener(this);
		
		layout_topic_type = (LinearLayout) findViewById(R.id.layout_topic_type); 
		
		// A thread id puts the screen in edit mode: the thread is fetched, the forum selector is
		// hidden, and the forum is later taken from the loaded thread.
		if(this.getIntent().getExtras() != null){
			thread_id = this.getIntent().getExtras().getString("thread_id");
			if(!TextUtils.isEmpty(thread_id)){
				dataModel.fetchThreadDetail(thread_id);
				layout_topic_type.setVisibility(View.GONE);
				isAlertStatus = true;
			}
		}
		
		initTitleBar();
		initToolBar();
		
		topic_content = (EditText) findViewById(R.id.topic_content);
		topic_title = (EditText) findViewById(R.id.topic_title);
		topic_type = (Spinner) findViewById(R.id.topic_type);

		// The adapter is backed by the forumNames list itself, so clearing and refilling that list
		// and calling notifyDataSetChanged updates the spinner in place.
		topicTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, forumNames);
		// 设置下拉列表的风格
		topicTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		topic_type.setAdapter(topicTypeAdapter);
		topic_type.setPrompt("所属版块");
		
		// With no fid, the spinner is filled by the "/forum/list_simple" response; with an fid,
		// the selector is hidden and that forum is used.
		if(TextUtils.isEmpty(fid)){
			forumModel.fetchForumsSimple();
		}else{
			layout_topic_type.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the soft keyboard using the title field's window token; does nothing before
	 * topic_title is assigned.
	 */
	public void CloseKeyBoard()
	{
		if (topic_title == null) {
			return;
		}
		topic_title.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(topic_title.getWindowToken(),0); 
	}
	
	  /**
	   * Back first collapses whichever panel is open (smileys, images or voice) and consumes the
	   * key. Only when all three are hidden does Back reach the default handling. The panel fields
	   * are set in initToolBar, which onCreate runs first.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	     boolean bReturn = true;
	    if ((keyCode == KeyEvent.KEYCODE_BACK)&&((this.faces_gv.getVisibility() == View.VISIBLE) ||(this.add_imageview_lay.getVisibility() == View.VISIBLE)||(this.add_voice_lay.getVisibility() == View.VISIBLE))) {
	    	this.faces_gv.setVisibility(View.GONE);
	    	this.add_imageview_lay.setVisibility(View.GONE);
	    	this.add_voice_lay.setVisibility(View.GONE);
	    } else {
	      bReturn = super.onKeyDown(keyCode, event);
	    }
	    
	    return bReturn;
	  }
	/**
	 * Looks up the toolbar and panel views, shares one touch listener across the buttons, and
	 * wires the smiley grid and both attachment strips. It must run after setContentView;
	 * onKeyDown and the show/hide methods rely on the fields it sets.
	 */
	private void initToolBar() {
		add_imageview_lay = (LinearLayout) findViewById(R.id.add_imageview_lay);
		add_voice_lay = (LinearLayout) findViewById(R.id.add_voice_lay);
		btn_camera = (ImageButton) findViewById(R.id.btn_camera);
		btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		btn_photo = (ImageButton) findViewById(R.id.btn_photo);
		// The photo button stays hidden; the gallery is still reachable through the add cell of
		// the image strip, whose dialog offers both gallery and camera.
		btn_photo.setVisibility(View.GONE);
		btn_face = (ImageButton) findViewById(R.id.btn_face);
		btn_keyboard = (ImageButton) findViewById(R.id.btn_keyboard);
		
		MyOnTouchListener touch = new MyOnTouchListener();
		btn_camera.setOnTouchListener(touch);
		btn_voice.setOnTouchListener(touch);
		btn_photo.setOnTouchListener(touch);
		btn_face.setOnTouchListener(touch);
		btn_keyboard.setOnTouchListener(touch);
		
		faces_gv = (GridView) findViewById(R.id.faces_gv);
		// The grid and the click handler both read the static ForumModel.smileyList, so a clicked
		// position maps directly to its Smiley.
		faceAdapter = new SmileyGridViewAdapter(this, ForumModel.smileyList);
		faces_gv.setAdapter(faceAdapter);
		faces_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Smiley s = ForumModel.smileyList.get(position);
				// Wraps the smiley path in an img tag and converts it with SmileyImageGetter, so
				// an image span, not raw HTML text, is inserted at the cursor. sendTopic later
				// passes this Editable through ViewUtils.convertContent.
				String imag_html = MessageFormat.format("<img src=\"{0}\">",
						s.path);
				int index = topic_content.getSelectionStart();
				topic_content.getText().insert(
						index,
						Html.fromHtml(imag_html, new SmileyImageGetter(
								F0_ForumThreadSendActivity.this),
								null));
			}
		});

		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		attachment_lv = (HorizontalVariableListView) findViewById(R.id.attachment_lv);
		uploadImgAdapter = new UploadImgAdapter();
		attachment_lv.setAdapter(uploadImgAdapter);
		
		voice_lv = (HorizontalVariableListView) findViewById(R.id.voice_lv);
		uploadVoiceAdapter = new UploadVoiceAdapter();
		voice_lv.setAdapter(uploadVoiceAdapter);
	}
	
	private HorizontalVariableListView voice_lv;
	private  UploadVoiceAdapter uploadVoiceAdapter;
	/**
	 * newVoice holds paths produced by RecordButton, which sendTopic attaches as voice1, voice2,
	 * and so on. Closing an oldVoice entry moves it into delectVoice.
	 */
	private List<Object> oldVoice = new ArrayList<Object>();
	private List<Object> newVoice = new ArrayList<Object>();
	private List<Object> delectVoice = new ArrayList<Object>();
	/**
	 * Positions run through oldVoice, then newVoice, then one trailing record cell. Example: 1 old
	 * and 2 new gives a count of 4, with position 0 old, positions 1–2 new (indices 0 and 1), and
	 * position 3 the record button.
	 */
	class UploadVoiceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The +1 is the record cell, so the strip always shows at least the record button.
			return oldVoice.size()+newVoice.size()+1;
		}

		@Override
		public Object getItem(int location) {
			Object ob;
			if(location<oldVoice.size()){
				ob = oldVoice.get(location);
			}else{
				int i = location-oldVoice.size();
				if(i<newVoice.size()){
					ob = newVoice.get(i);
				}else{
					// Sentinel for the trailing record cell.
					ob ="+";
				}
			}
			
			return ob;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the recycled view's tag when
			// convertView is given.
			VoiceHolder holder = new VoiceHolder();
			if (convertView != null) {
				holder = (VoiceHolder)convertView.getTag();
			} else {
				convertView = View.inflate(F0_ForumThreadSendActivity.this, R.layout.add_voice_item, null);
				ImageView img_item = (ImageView) convertView.findViewById(R.id.img_forum_attachment_item);
				ImageView img_close = (ImageView) convertView.findViewById(R.id.img_close);
				RecordButton img_add = (RecordButton) convertView.findViewById(R.id.img_rerecord);
				RelativeLayout file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
				TextView img_numbe = (TextView) convertView.findViewById(R.id.img_number);

				holder.file_layout = file_layout;
				holder.voiceFile = img_item;
				holder.voiceDelect = img_close;
				holder.voiceAdd = img_add;
				holder.fileNum = img_numbe;
				convertView.setTag(holder);
			}

			if(position<oldVoice.size()){				//如果小于旧的录音数量
				holder.file_layout.setVisibility(View.VISIBLE);
				holder.voiceAdd.setVisibility(View.GONE);
				holder.voiceFile.setImageResource(R.drawable.icon_media_pause);
				holder.voiceDelect.setTag(position);
				holder.fileNum.setText("录音"+(position+1));
				holder.voiceDelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The index is read from the view's tag rather than captured, because
						// recycled rows are re-tagged on each bind. After a removal,
						// notifyDataSetChanged rebinds the tags to the shifted indices.
						int position = (Integer) view.getTag();
						delectVoice.add(oldVoice.get(position));
						oldVoice.remove(position);
						uploadVoiceAdapter.notifyDataSetChanged();
					}
				});
				// Entries in oldVoice are treated as String file paths for playback.
				View.OnClickListener clickListener = voiceFileListener(holder.voiceFile,(String) oldVoice.get(position));
				holder.voiceFile.setOnClickListener(clickListener);;
			}else{
				int newposition = position - oldVoice.size();
				if (newposition < newVoice.size()){
					// The label uses the overall position, so numbering continues after the old
					// clips. Example: with 2 old clips, the first new one reads "录音3".
					holder.fileNum.setText("录音"+(position+1));
					holder.file_layout.setVisibility(View.VISIBLE);
					holder.voiceAdd.setVisibility(View.GONE);
					holder.voiceFile.setImageResource(R.drawable.icon_media_pause);
					holder.voiceFile.setTag(newposition);
					holder.voiceDelect.setTag(newposition);
					holder.voiceDelect.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							int position = (Integer) view.getTag();
							// Only the path is dropped from the list; no file is deleted here.
							newVoice.remove(position);
							uploadVoiceAdapter.notifyDataSetChanged();
						}
					});
					View.OnClickListener clickListener = voiceFileListener(holder.voiceFile,(String) newVoice.get(newposition));
					holder.voiceFile.setOnClickListener(clickListener);
				}else{
					holder.file_layout.setVisibility(View.GONE);
					holder.voiceAdd.setVisibility(View.VISIBLE);
					// RecordButton saves into the CACHE_DIR_Others directory. On finish the path
					// is appended to newVoice, and the refresh pushes the record cell one slot
					// further right.
					holder.voiceAdd.setSavePath(AiduoduoAppConst.CACHE_DIR_Others +"/");
					holder.voiceAdd.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
						
						@Override
						public void onFinishedRecord(String audioPath) {
							Log.i("UploadVoiceAdapter", "save to "+audioPath);
							newVoice.add(audioPath);
							uploadVoiceAdapter.notifyDataSetChanged();
						}
					});
				}
			}

			return convertView;
		}

		/**
		 * Toggles playback of one clip on the shared mediaPlayer. If something is playing, it
		 * stops it; if that was this clip, the icon goes back to pause, otherwise this clip
		 * starts. If nothing is playing, this clip starts. icon_media_play marks the clip that is
		 * playing.
		 */
		private View.OnClickListener voiceFileListener(final ImageView imageView, final String voicePath) {
			return new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Toast.makeText(F0_ForumThreadSendActivity.this, voicePath, Toast.LENGTH_SHORT).show();
					// mediaPlayer is an instance field with an initializer, so it already exists
					// when onCreate runs and any cell is clicked.
					if(mediaPlayer.mMediaPlayer.isPlaying()){
						mediaPlayer.stopMusic();
						if(mediaPlayer.mFileName.equals(voicePath)){
							imageView.setImageResource(R.drawable.icon_media_pause);
						}else{
							imageView.setImageResource(R.drawable.icon_media_play);
							mediaPlayer.setMediaPath(voicePath);
							mediaPlayer.playMusic();
						}
					}else{
						imageView.setImageResource(R.drawable.icon_media_play);
						mediaPlayer.setMediaPath(voicePath);
						mediaPlayer.playMusic();
					}
					
					// Each click replaces the single finish listener, so only the most recently
					// clicked clip has its icon reset when the player reports type 4.
					mediaPlayer.setOnMediaFinishListener(new MediaPlayerUtil.OnFinishMediaListener() {
						
						@Override
						public void onFinishedMedia(int type) {
							if(type==4){
								imageView.setImageResource(R.drawable.icon_media_pause);
							}
						}
					});
					
				}
			};
		}
	}
	
	/**
	 * Caches the views of one add_voice_item row so recycled rows skip findViewById.
	 */
	class VoiceHolder{
		RecordButton voiceAdd;
		ImageView voiceFile;
		ImageView voiceDelect;
		RelativeLayout file_layout;
		TextView fileNum;
	}
	
	/**
	 * top_view_text and btn_right are inherited from BaseTopViewActivity and rely on initTopView
	 * having run. The right button submits the post.
	 */
	private void initTitleBar() {
		top_view_text.setText("发贴");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTopic();
			}
		});
	}
	
	/**
	 * Checks run in order: the title is required; in edit mode the thread must have loaded; a new
	 * post without fid takes it from the spinner. Then it builds the form params and calls
	 * editTopic or sendTopic. The button stays disabled until OnMessageResponse handles the reply.
	 */
	private void sendTopic() {
		String title = topic_title.getText().toString();
		String content = topic_content.getText().toString();
		// getText().toString() never returns null, so only the empty check has effect. A title of
		// only spaces passes and is trimmed when added to params.
		if(title == null || "".equals(title)){
			Toast.makeText(this, "请输入帖子标题!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(thread == null && isAlertStatus){	//修改的帖子还没取回时不能发送
			Toast.makeText(this, "帖子加载中，请稍候!", Toast.LENGTH_SHORT).show();
			return;
		}
		//content为空时， 不做处理
		if(thread == null && TextUtils.isEmpty(fid)){
			// Example: with the spinner on position 2 and three ids, fid becomes forumIds[2]. With
			// the placeholder "没有主题分类" at position 0 and forumIds empty, fid stays empty and the
			// toast below appears.
			if(TextUtils.isEmpty(fid)){
				int selected = topic_type.getSelectedItemPosition();
				if(selected >= 0 && selected < forumIds.size()){
					fid = forumIds.get(selected);
				}
			}
			if(TextUtils.isEmpty(fid) && !isAlertStatus){ 	//必须选择了主题版块之后，才能发帖
				Toast.makeText(this, "请选择主题分类!", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authorid", AiduoduoApp.user.id);
		params.put("author", AiduoduoApp.user.name);
		params.put("subject", title.trim());
		
		// The spanned Editable is converted, not the plain content string, so the smiley spans
		// inserted from the grid take part in the message text.
		String real_content = ViewUtils.convertContent(topic_content.getText());
		if(TextUtils.isEmpty(real_content)){
			params.put("message", "");
		}else{
			params.put("message", real_content.trim());
		}
		// Keys start at 1: two recordings give voice1 and voice2, each as a File. Only newVoice is
		// attached.
		for (int i = 0; i < newVoice.size(); i++)
			params.put("voice" + (i + 1), new File((String) newVoice.get(i)));
		
		// The button is disabled so the post cannot be sent twice while the request is in flight;
		// the post and post_edit response branch re-enables it.
		this.btn_right.setText("发贴中...");
		this.btn_right.setEnabled(false);
		
		// 发送修改后的内容
		if(thread != null && isAlertStatus){
			params.put("fid",thread.fid);
			params.put("tid", thread.id);
			String delectUrl = "";
			// Builds the delete list by prepending. aids 5, 8, 9 give "5", then "8,5", then
			// "9,8,5". With no deletions it stays empty.
			for(int i=0;i<delect_attachments.size();i++){
				String divide = ",";
				if(i==0){
					divide ="";
				}
				delectUrl = delect_attachments.get(i).aid +divide+delectUrl;
			}
			// The first argument is the fid field, which in edit mode is whatever the intent
			// supplied; the forum id in params comes from the loaded thread.
			forumModel.editTopic(fid, params, uploading_img,delectUrl);
		}else{ // 发送的是新贴
			params.put("fid",fid);
			forumModel.sendTopic(fid, params, uploading_img);
		}
	}
	
	/**
	 * Request code 1 is the camera, 2 the gallery, and 3 the crop result. Each decodes a bitmap,
	 * compresses it into a new file named by the current millisecond in the uploading directory,
	 * records the name and refreshes the strip. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
		
			switch (requestCode){
				case 1:
					// 拍照
					File picture = new File(camera_fileName);
					Uri mUri = Uri.fromFile(picture);

					Bitmap photo;
					try {
						photo = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
						// 保存图片，用于上传的图片是一个经过压缩后的缓存
						String fileName = System.currentTimeMillis() + ".jpg";
						String imgPath = AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/" + fileName;
						Log.d(TAG, imgPath);
						ImageHelper.compressBmpToFile(photo, imgPath);
						
						// Only the name is stored; UploadImgAdapter prefixes the cache directory
						// when it decodes the file.
						uploading_img.add(fileName);
						uploadImgAdapter.notifyDataSetChanged();
						attachment_lv.bringToFront();
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "读取图片失败!", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "读取图片失败!", Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:
					// 本地相册
					try {
						Bitmap photo1 = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
						// 保存图片，用于上传的图片是一个经过压缩后的缓存
						String fileName = System.currentTimeMillis() + ".jpg";
						String imgPath = AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/" + fileName;
						Log.d(TAG, imgPath);
						ImageHelper.compressBmpToFile(photo1, imgPath);
						
						uploading_img.add(fileName);
						uploadImgAdapter.notifyDataSetChanged();
						attachment_lv.bringToFront();
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "读取图片失败!", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "读取图片失败!", Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:
					// The crop request sets return-data, so the cropped bitmap arrives in the
					// "data" extra. When there are no extras, nothing is added.
					Bundle extras = data.getExtras();
					if (extras != null){
						Bitmap photo2 = extras.getParcelable("data");

						// 保存图片，用于上传的图片是一个经过压缩后的缓存
						String fileName = System.currentTimeMillis() + ".jpg";
						String imgPath = AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/" + fileName;
						Log.d(TAG, imgPath);
						ImageHelper.compressBmpToFile(photo2, imgPath);
						
						uploading_img.add(fileName);
						uploadImgAdapter.notifyDataSetChanged();
						attachment_lv.bringToFront();
					}
					break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 320×320 image returned in the result, delivered
	 * under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统中的裁剪图片功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true); 
		// aspectX,  aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Hides the keyboard before showing the panel so they do not overlap, and refreshes the strip
	 * so it reflects the current lists.
	 */
	public void showAddImageViewLayout(){
		imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0);
		add_imageview_lay.setVisibility(View.VISIBLE);
		uploadImgAdapter.notifyDataSetChanged();
	}
	
	public void hideImageViewLayout(){
		add_imageview_lay.setVisibility(View.GONE);
	}

	public void showAddVoiceLayout(){
		imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0);
		add_voice_lay.setVisibility(View.VISIBLE);
	}
	public void hideAddVoiceLayout() {
		add_voice_lay.setVisibility(View.GONE );
	}
	
	/**
	 * Refetches the smileys when the shared list is null or empty; the "/faces" response then
	 * refreshes the grid.
	 */
	private void showGridView(){
		if( ForumModel.smileyList==null ||  ForumModel.smileyList.size()<=0){
			forumModel.fetchFaceList(this);
		}
		imm.hideSoftInputFromWindow(topic_content.getWindowToken(), 0);
		faces_gv.setVisibility(View.VISIBLE);
	}
	
	private void closeGridView(){
		faces_gv.setVisibility(View.GONE);
	}

	/**
	 * Acts only on ACTION_DOWN. The camera, voice and face buttons each toggle their own panel and
	 * close the other two, so at most one is shown. The keyboard button closes the smiley and
	 * image panels and toggles the keyboard. Returning false lets the event continue to the
	 * button's normal handling.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.btn_camera:
					if(add_imageview_lay.getVisibility() == View.GONE){
						closeGridView();
						hideAddVoiceLayout();
						showAddImageViewLayout();
					}else{
						hideImageViewLayout();
					}
					break;
				case R.id.btn_voice:
					if(add_voice_lay.getVisibility() == View.GONE){
						closeGridView();
						hideImageViewLayout();
						showAddVoiceLayout();
					}else{
						hideAddVoiceLayout();
					}
					break;
				case R.id.btn_face:
					if(faces_gv.getVisibility() == View.VISIBLE){
						closeGridView();
					}else{
						hideImageViewLayout();
						hideAddVoiceLayout();
						showGridView();
					}
					break;
				case R.id.btn_keyboard:
					closeGridView();
					hideImageViewLayout();
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				default:
					break;
				}
			}
			return false;
		}

	}
	
	/**
	 * One instance of each listener, created once with the activity, is shared by every add cell
	 * that opens the photo dialog.
	 */
	private SelectPhotoListener seclectPhotoListener = new SelectPhotoListener(); // 选择相册监听器

	private CameraListener cameraListener = new CameraListener(); // 照相监听器
	
	class AttachmentHolder {
		ImageView img_close;
		ImageView attachment_item;
		TextView add_word;
	}

	/**
	 * Same layout scheme as the voice strip: old_attachments, then uploading_img, then one add
	 * cell. Example: 2 old and 1 new gives 4 cells, and position 2 maps to uploading_img[0].
	 */
	class UploadImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return old_attachments.size()+uploading_img.size() + 1;
		}

		@Override
		public Object getItem(int location) {
			Object ob;
			if(location<old_attachments.size()){
				ob = old_attachments.get(location);
			}else{
				int i = location-old_attachments.size();
				if(i<uploading_img.size()){
					ob = uploading_img.get(i);
				}else{
					ob ="+";
				}
			}
			
			return ob;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AttachmentHolder attachmentHolder = new AttachmentHolder();
			if (convertView != null) {
				attachmentHolder = (AttachmentHolder)convertView.getTag();
			} else {
				convertView = View.inflate(F0_ForumThreadSendActivity.this, R.layout.forum_thread_post_attachment_item, null);
				ImageView img_item = (ImageView) convertView.findViewById(R.id.img_forum_attachment_item);
				ImageView img_close = (ImageView) convertView.findViewById(R.id.img_close);
				attachmentHolder.attachment_item = img_item;
				attachmentHolder.img_close = img_close;
				// The label is built in code and added centered to the item's root view, which is
				// cast to RelativeLayout, so the item layout's root must be a RelativeLayout.
				attachmentHolder.add_word = AiduoduoUtils.iconWord(F0_ForumThreadSendActivity.this, "添加图片");
				RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				center.addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout) convertView).addView(attachmentHolder.add_word, center);
				convertView.setTag(attachmentHolder);
			}

			if(position<old_attachments.size()){				//如果小于旧的附件大小
				// Existing attachments are shown from their server URL via
				// UrlUtils.fullScreenWidthPicture.
				AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(old_attachments.get(position).attachment), attachmentHolder.attachment_item);
				attachmentHolder.img_close.setVisibility(View.VISIBLE);
				attachmentHolder.add_word.setVisibility(View.GONE);
				// Clears any click listener a recycled add cell left behind, so tapping an
				// attachment does not open the photo dialog.
				attachmentHolder.attachment_item.setOnClickListener(null);
				attachmentHolder.img_close.setTag(position);
				attachmentHolder.img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag();
						// Moved to delect_attachments so sendTopic can list its aid for deletion
						// when editing.
						delect_attachments.add(old_attachments.get(position));
						old_attachments.remove(position);
						uploadImgAdapter.notifyDataSetChanged();
					}
				});
			}else{
				int newposition = position - old_attachments.size();
				if (newposition < uploading_img.size()){
					// Decodes the full cached file on every bind from the directory plus the
					// stored name.
					Bitmap pic = BitmapFactory.decodeFile(AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/" + uploading_img.get(newposition));
					attachmentHolder.attachment_item.setImageBitmap(pic);
					attachmentHolder.img_close.setVisibility(View.VISIBLE);
					attachmentHolder.add_word.setVisibility(View.GONE);
					attachmentHolder.attachment_item.setOnClickListener(null);
					attachmentHolder.img_close.setTag(newposition);
					attachmentHolder.img_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							int position = (Integer) view.getTag();
							uploading_img.remove(position);
							uploadImgAdapter.notifyDataSetChanged();
						}
					});
				}else{
					attachmentHolder.attachment_item.setImageResource(R.drawable.icon_add);
					attachmentHolder.img_close.setVisibility(View.GONE);
					attachmentHolder.add_word.setVisibility(View.VISIBLE);
					attachmentHolder.attachment_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The add cell opens a dialog that hands the choice to the gallery or
							// camera listener.
							UtilDialog.showSelectPhotoDialog(F0_ForumThreadSendActivity.this, view, seclectPhotoListener,
									cameraListener,"图片添加方式");
						}
					});

				}
			}

			return convertView;
		}

	}
	
	/**
	 * 选择相册监听器
	 */
	class SelectPhotoListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The limit of 6 counts only newly added images; old attachments are not counted, so 4
			// old and 5 new still allow one more.
			if (ispostimage != 1) {
				Toast.makeText(F0_ForumThreadSendActivity.this,"您没有权限发图片", Toast.LENGTH_SHORT).show();
			} else if(uploading_img.size()>=6){
				Toast.makeText(F0_ForumThreadSendActivity.this,"一次最多只能上传6张图片", Toast.LENGTH_SHORT).show();
			}else {
				// 创建一个意图，激发选择的动作
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
				closeGridView();
			}
		}
	}

	/**
	 * 照相监听器
	 */
	class CameraListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (ispostimage != 1) {
				Toast.makeText(F0_ForumThreadSendActivity.this,"您没有权限发图片", Toast.LENGTH_SHORT).show();
			} else if(uploading_img.size()>=6){
				Toast.makeText(F0_ForumThreadSendActivity.this,"一次最多只能上传6张图片", Toast.LENGTH_SHORT).show();
			}else {
				try {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The path is stored in camera_fileName before launching, so the
					// request-code-1 result can read the photo. If no camera app handles the
					// intent, the exception is printed and the smiley grid still closes.
					File file = new File(AiduoduoAppConst.CACHE_DIR_IMAGE, "nc_" + System.currentTimeMillis() + ".jpg");
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					camera_fileName = file.getAbsolutePath();
					startActivityForResult(cameraIntent, 1);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				closeGridView();
			}
		}
	}

	
	/**
	 * Dispatches on the URL suffix. The post_detail check is a separate if after the else-if
	 * chain, so it is tested for every response.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/forum/list_simple")) {
			forumNames.clear();
			forumIds.clear();
			// With no forums, only the placeholder name is added, so the spinner is never empty
			// but has no id to match.
			if(forumModel.forums != null && forumModel.forums.size()>0){
				FORUM forum ;
				for (int i = 0; i < forumModel.forums.size(); i++) {
					forum=forumModel.forums.get(i);
					forumNames.add(forum.forum_name);
					forumIds.add(forum.id);
				}
			}else{
				forumNames.add("没有主题分类");
			}
			
			topicTypeAdapter.notifyDataSetChanged();
		}else if(url.endsWith("/faces")){
			if(faceAdapter != null){
				faceAdapter.notifyDataSetChanged();
			}
		}
		else if (url.endsWith("/forum/post") || url.endsWith("/forum/post_edit")) {
			btn_right.setText("发贴");
			btn_right.setEnabled(true);
			if (null != jo) {
				STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
				// Even with succeed equal to 1, a response whose JSON text contains "dangerous
				// word" or "forbidden_time" is shown as a rejection and the screen stays open.
				// Otherwise setResult(100) is returned to the caller and the activity finishes.
				if (null != s && s.succeed == 1) {
					if(jo.toString().contains("dangerous word") ){
						Toast.makeText(this, "对不起，您发的帖子包含敏感词汇！",Toast.LENGTH_LONG).show();
					}else if(jo.toString().contains("forbidden_time")){
						Toast.makeText(this, "对不起，该时段禁止发帖！",Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(this, "发帖成功,小编审核中...感谢您的耐心等待！", Toast.LENGTH_LONG).show();
						setResult(100);
						CloseKeyBoard();
						finish();
					}
				} else {
					Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}
		// 显示当前的详细的内容
		if (url.endsWith("/forum/post_detail")) {
			// Loads the thread for editing. Its attachments are appended to old_attachments, and
			// thread is set so sendTopic can proceed. The subject goes through Html.fromHtml, and
			// the message goes through BBCode processing and then Html.fromHtml, both with
			// SmileyImageGetter so smileys render as images.
			old_attachments.addAll(dataModel.thread.attachments);
			//SmileyImageGetter加载表情图片
			thread = this.dataModel.thread;
			this.topic_title.setText(Html.fromHtml(dataModel.thread.subject, new SmileyImageGetter(this), null));
			
			String str = BBCodeHelper.processBBCode(dataModel.thread.message);
			Spanned spanned =   Html.fromHtml(str, new SmileyImageGetter(this), null);
			this.topic_content.setText(spanned);
			
			// In edit mode the image panel opens so the existing attachments are visible and can
			// be removed.
			if(isAlertStatus){
				showAddImageViewLayout();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation, matching the restore in onCreate.
		outState.putString("camera_fileName", camera_fileName);
	}

	/**
	 * One player is shared by every voice cell, so starting a clip stops any other that is
	 * playing. It is released in onDestroy.
	 */
	MediaPlayerUtil mediaPlayer = new MediaPlayerUtil();
	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.destoryMusic();
	}

}
