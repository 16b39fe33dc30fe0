/*
 * Hosts the local music screen: a back view and a play bar set up in onCreate and released in
 * onDestroy. Both the on-screen back view and the system back key go through onBackPressed. After
 * the default back handling, that method opens the main screen when AppStateTracker.isLessOne() is
 * true.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.view.PlayBarView;

public class LocalMusicActivity extends BaseActivity implements View.OnClickListener, PlayBarView
		.PlayBarCallback {

	private View backView;
	private PlayBarView playBarView;

	private void findViews() {
		backView = findViewById(R.id.back_press_font_view);
	}

	private void initPlayBar() {
		playBarView = new PlayBarView();
		playBarView.onCreate(this, findViewById(R.id.play_bar_layout));
		// Registers this activity for play bar events. Both callback methods below are empty, so
		// those events have no effect here.
		playBarView.setPlayBarCallBack(this);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the AppStateTracker check decides whether to
		// also open the main screen.
		super.onBackPressed();
		if (AppStateTracker.isLessOne()) {
			ActivityNavigator.toMain(LocalMusicActivity.this, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_press_font_view:
				// Routes the on-screen back view through onBackPressed, so the main-screen check
				// applies to it as well.
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music);
		CommonUtils.translucentStatusBar(this);
		findViews();
		initPlayBar();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		playBarView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void playBarActionClick() {

	}

	@Override
	public void playBarHeightChange(int height) {

	}
}
