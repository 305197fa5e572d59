/*
 * Alarm screen that starts looping the raw sound eat as soon as it is created and shows a
 * non-cancelable dialog over it. Tapping the layout stops playback but leaves the dialog open. The
 * dialog's button stops playback, opens MainActivity and finishes the screen, and onDestroy
 * releases the player.
 */
package com.prinono.pyhstudent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinono.pyhstudent.MainActivity;
import com.prinono.pyhstudent.R;

public class NaozhongActivity extends Activity {

	private MediaPlayer mediaPlayer;
	private RelativeLayout naozhong_click;
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setclock);
		naozhong_click = (RelativeLayout) findViewById(R.id.naozhong_click);
		mediaPlayer = MediaPlayer.create(this, R.raw.eat);//这里是导入音乐的文件路径
		// Looping keeps the sound ringing until one of the two stop handlers runs.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		
		naozhong_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mediaPlayer.stop();
				return;
			}
		});
		builder = new AlertDialog.Builder(this);
		// Not cancelable, so neither back nor an outside tap can dismiss it; only the button
		// leaves the screen.
		builder.setTitle("闹钟").setMessage("该吃饭了").setCancelable(false).setPositiveButton("关闭闹铃",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mediaPlayer.stop();
						Intent intent = new Intent(NaozhongActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
						}
				}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 铃声的播放器用完要释放
		mediaPlayer.release();
	}
	
	
}
