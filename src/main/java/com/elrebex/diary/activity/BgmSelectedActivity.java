/*
 * Lets the user pick a background music track for a diary book and hands it back to the caller.
 * initView builds a BgmMaterialPager for the book id and forwards its item events here: "play"
 * events start or toggle preview playback through the inherited player and tell the pager which
 * path is playing, while "click" events select a track or open MusicCutActivity for a local song.
 * The title bar's right button returns the selected BgmModel under DIARY_SELECTED_BGM_MODEL with
 * RESULT_OK, or RESULT_CANCELED when nothing is selected.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.base.BaseTitleBar;
import com.elrebex.diary.ui.material.bgm.BgmMaterialPager;
import com.elrebex.m_model.materialModel.BgmModel;
import com.elrebex.m_model.model.IModel;
import com.elrebex.m_model.model.LocalMusicModel;

public class BgmSelectedActivity extends BaseMusicActivity implements ModelAdapter.OnItemEventListener2 {

    @BindView(R.id.bgm_content)
    FrameLayout mBgmContent;
    private BgmMaterialPager bgmSelector;
    private long diaryBookId;
    @BindView(R.id.title_bar)
    BaseTitleBar mBaseTitleBar;

    @Override
    public void initView() {
        // super.initView creates the music player before the pager can send play events.
        super.initView();
        setContentView(R.layout.activity_bgm_selected);
        ButterKnife.bind(this);
        initTitleBar();

        // Defaults to 0 when the extra is missing.
        diaryBookId = getIntent().getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        bgmSelector = new BgmMaterialPager(this, diaryBookId);
        mBgmContent.addView(bgmSelector.getRootView());
        bgmSelector.reload();

        bgmSelector.setAdapterListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // With no preselected track the silent model is selected, so the pager starts with a
        // selection.
        BgmModel bgmIntent = (BgmModel) intent.getSerializableExtra("DIARY_SELECTED_BGM_MODEL");
        if (null == bgmIntent) {
            bgmIntent = BgmModel.createSilentModel();
        }
        bgmSelector.setSelectedBgm(bgmIntent);
    }

    private void initTitleBar() {
        mBaseTitleBar.setBackgroundColor(Color.parseColor("#fafafa"));
        mBaseTitleBar.setRightText("确定");
        mBaseTitleBar.setRightTextVisibility(true);
        mBaseTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBaseTitleBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BgmModel bgmModel = bgmSelector.getSelectedBgm();

                // A null selection finishes with RESULT_CANCELED and no data.
                if(null == bgmModel) {
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    Intent i = new Intent();
                    i.putExtra("DIARY_SELECTED_BGM_MODEL" , bgmModel);
                    setResult(RESULT_OK , i);
                    finish();
                }
            }
        });
    }

    @Override
    public void onItemEventNotify(String tag, View view, IModel model, int position) {
        if ("play".equals(tag)) {
            if (model instanceof BgmModel) {
                BgmModel bgm = (BgmModel) model;
                // Play events on entries whose music id is -1 are dropped.
                if (bgm.getMusicId() == -1) {
                    return;
                }
                //判断是不是播放当前音乐
                if (bgm.getMusicUrl().equals(currentPath)) {
                    //正在播放时暂停播放音乐，否则恢复
                    if (bgm.isPlaying()) {
                        pauseMusic();
                        // The pager gets an empty path while paused and currentPath while playing,
                        // keeping its playing state in step with the player.
                        bgmSelector.setPlayingPath("");
                    } else {
                        resumeMusic();
                        bgmSelector.setPlayingPath(currentPath);
                    }
                } else {
                    //播放新的音乐
                    playMusic(bgm.getMusicUrl());
                    // playMusic has already stored the new URL in currentPath, so the pager is
                    // told about the new track.
                    bgmSelector.setPlayingPath(currentPath);
                }
            }else if(model instanceof LocalMusicModel){
                LocalMusicModel localMusic=(LocalMusicModel)model;
                // Same toggle as for BgmModel, keyed on the local file path and its playing flag.
                if (localMusic.path.equals(currentPath)) {
                    //正在播放时暂停播放音乐，否则恢复
                    if (localMusic.playing) {
                        pauseMusic();
                        bgmSelector.setPlayingPath("");
                    } else {
                        resumeMusic();
                        bgmSelector.setPlayingPath(currentPath);
                    }
                } else {
                    //播放新的音乐
                    playMusic(localMusic.path);
                    bgmSelector.setPlayingPath(currentPath);
                }
            }
        } else if ("click".equals(tag)) {
            if (model instanceof BgmModel) {
                bgmSelector.setSelectedBgm((BgmModel) model);
            } else if (model instanceof LocalMusicModel) {
                LocalMusicModel localMusic=(LocalMusicModel)model;
                // Local entries flagged isEmpty open nothing; others go to MusicCutActivity, whose
                // result comes back through onActivityResult.
                if(!localMusic.isEmpty){
                    openMusicCut(localMusic);
                }
            }
        }
    }

    private void openMusicCut(LocalMusicModel model) {
        Intent intent =new Intent(this,MusicCutActivity.class);
        intent.putExtra("EXTRA_LOCAL_MUSIC_MODEL",model);
        intent.putExtra("EXTRA_DIARY_BOOK_ID",diaryBookId);
        // Request code 1026 is not checked on return; onActivityResult passes every result to the
        // pager.
        startActivityForResult(intent,1026);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager is created in initView; results arriving before it exists are ignored.
        if(null == bgmSelector) {
            return;
        }
        bgmSelector.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#fafafa");
    }
}
