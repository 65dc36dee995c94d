/*
 * Finds diaries saved as folders on local storage and turns them into models. A folder counts as a
 * diary when it holds data.json, and its name becomes the diary uuid. An optional diary_model.json
 * supplies the saved model; otherwise a blank one is used. loadLocalDiaries returns only the
 * newest auto-save folder, while loadLocalDiaryBooks first moves old folders into the draft root
 * through migrateStorage and then lists every draft newest first. countLocalDiaries counts
 * matching folders across all four roots without migrating.
 */
package com.elrebex.diary.manager;

import com.elrebex.diary.util.FileDirs;
import com.elrebex.m_common.util.FileUtil;
import com.elrebex.m_model.model.DiaryBookDiaryModel;
import com.elrebex.m_model.model.DiaryModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DiaryLocalLoader {
    /**
     * Returns null rather than an empty Observable when the auto-save root is missing or empty, so
     * callers must check before subscribing.
     */
    public static Observable<DiaryModel> loadLocalDiaries() {
        List<File> allFiles = new ArrayList<>();
        collectFiles(allFiles, FileDirs.getAutoSaveRootDir());

        if (allFiles.size() == 0) {
            return null;
        }

        // Plain files in the root are dropped; only subfolders can be diaries.
        return Observable.from(allFiles).filter(new Func1<File, Boolean>() {
            @Override
            public Boolean call(File file) {
                return file.isDirectory();
            }
        }).toSortedList(new Func2<File, File, Integer>() {
            @Override
            public Integer call(File file1, File file2) {
                // Comparing the second time against the first sorts newest first; with times 100
                // and 200, the folder modified at 200 comes first.
                Long time1 = file1.lastModified();
                return Long.valueOf(file2.lastModified()).compareTo(time1);
            }
        }).map(new Func1<List<File>, File>() {
            @Override
            public File call(List<File> files) {
                // Only the newest folder is kept; a list with no subfolders yields null.
                if (files.isEmpty()) {
                    return null;
                }

                return files.get(0);
            }
        }).flatMap(new Func1<File, Observable<DiaryModel>>() {
            @Override
            public Observable<DiaryModel> call(File file) {
                if (file == null || !file.exists()) {
                    return null;
                }

                DiaryModel model = null;
                File jsonFile = new File(file.getAbsolutePath() + "/data.json");
                File diaryFile = new File(file.getAbsolutePath() + "/diary_model.json");

                // Without data.json the folder is not treated as a diary and the emitted model
                // stays null.
                if (jsonFile.exists()) {
                    if (diaryFile.exists()) {
                        try {
                            model = DiaryBookDiaryModel.restoreFromJsonFile(diaryFile.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A missing or unreadable diary_model.json falls back to an empty DiaryModel,
                    // so the diary still opens from data.json.
                    if (model == null) {
                        model = new DiaryModel();
                    }
                    model.setDiaryUuid(file.getName());
                    model.setLocalJsonPath(jsonFile.getPath());
                    // restoreType is 2 here and 1 in loadLocalDiaryBooks, which tells the two
                    // sources apart.
                    model.restoreType = 2;
                }

                return Observable.just(model);
            }
        });
    }

    private static void collectFiles(List<File> container, String path) {
        File file = new File(path);
        // A missing root or a plain file adds nothing; listFiles can also return null, which is
        // skipped.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            container.addAll(Arrays.asList(files));
        }
    }

    public static Observable<List<DiaryBookDiaryModel>> loadLocalDiaryBooks() {
        // Migration always runs first and its result is ignored, so drafts are listed from the
        // draft root even when a move failed.
        return migrateStorage().flatMap(new Func1<Boolean, Observable<List<DiaryBookDiaryModel>>>() {
            @Override
            public Observable<List<DiaryBookDiaryModel>> call(Boolean success) {
                List<File> allFiles = new ArrayList<>();
                collectFiles(allFiles, FileDirs.getDraftRootDir());

                if (allFiles.size() == 0) {
                    // An empty draft root emits a single null list rather than an empty one.
                    return Observable.<List<DiaryBookDiaryModel>>just((List<DiaryBookDiaryModel>) null);
                }

                return Observable.from(allFiles).filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file.isDirectory();
                    }
                }).map(new Func1<File, DiaryBookDiaryModel>() {
                    public DiaryBookDiaryModel call(File file) {
                        long lastModified = file.lastModified();
                        // The folder's modification time serves as the creation time, formatted as
                        // yyyy-MM-dd HH:mm:ss in the default locale.
                        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(lastModified);

                        File jsonFile = new File(file.getAbsolutePath() + "/data.json");
                        File diaryFile = new File(file.getAbsolutePath() + "/diary_model.json");

                        DiaryBookDiaryModel diary = null;
                        if (jsonFile.exists()) {
                            if (diaryFile.exists()) {
                                try {
                                    diary = DiaryBookDiaryModel.restoreFromJsonFile(diaryFile.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (diary == null) {
                                diary = new DiaryBookDiaryModel();
                            }
                            // Every restored draft gets book type 3 and restoreType 1, and
                            // lastModifiedTime feeds the sort below.
                            diary.setDiaryBookType(3);
                            diary.setDiaryUuid(file.getName());
                            diary.setCreateDatetime(createTime);
                            diary.setLocalJsonPath(jsonFile.getPath());
                            diary.restoreType = 1;
                            diary.lastModifiedTime = lastModified;
                        }

                        return diary;
                    }
                }).filter(new Func1<DiaryBookDiaryModel, Boolean>() {
                    @Override
                    public Boolean call(DiaryBookDiaryModel diary) {
                        // Drops folders without data.json, for which the map step returned null.
                        return diary != null;
                    }
                }).toSortedList(new Func2<DiaryBookDiaryModel, DiaryBookDiaryModel, Integer>() {
                    @Override
                    public Integer call(DiaryBookDiaryModel diary1, DiaryBookDiaryModel diary2) {
                        Long time1 = diary1.lastModifiedTime;
                        // Newest draft first, using the same descending comparison as
                        // loadLocalDiaries.
                        return Long.valueOf(diary2.lastModifiedTime).compareTo(time1);
                    }
                });
            }
        });
    }

    public static void deleteLocalDiary(DiaryModel diary) {
        if (diary == null) {
            return;
        }

        // Deletes only the draft folder named by the uuid; folders under the other roots are not
        // touched.
        FileUtil.deleteFile(FileDirs.getDraftDir(diary.getDiaryUuid()));
    }

    public static int countLocalDiaries() {
        List<File> allFiles = new ArrayList<>();
        collectFiles(allFiles, FileDirs.getDraftRootDir());
        collectFiles(allFiles, FileDirs.getAutoSaveRootDir());
        // All four roots are scanned, including the ones migrateStorage empties, so folders that
        // have not moved yet are counted too.
        collectFiles(allFiles, FileDirs.getExternalDir());
        collectFiles(allFiles, FileDirs.getExternalDataDir());

        int count = 0;
        for (File file : allFiles) {
            if (file.isDirectory()) {
                File jsonFile = new File(file.getAbsolutePath() + "/data.json");
                if (!jsonFile.exists()) {
                    continue;
                }
                count += 1;
            }
        }
        return count;
    }

    public static Observable<Boolean> migrateStorage() {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                handleMigrate(emitter);
            }

            public void handleMigrate(Emitter<Boolean> emitter) {
                List<String> oldDirs = new ArrayList<>();
                oldDirs.add(FileDirs.getExternalDataDir());
                oldDirs.add(FileDirs.getExternalDir());
                oldDirs.add(FileDirs.getAutoSaveRootDir());
                boolean success = true;

                try {
                    for (String oldDir : oldDirs) {
                        // The non-short-circuit & still attempts every remaining directory after a
                        // false result; an IOException instead stops the loop and reports false.
                        success = success & FileUtil.moveDirectory(oldDir, FileDirs.getDraftRootDir());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }

                // Emits exactly one Boolean and then completes, synchronously on the subscribing
                // thread unless a scheduler is applied.
                emitter.onNext(success);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public static void migrateStorageAsync() {
        // Runs the migration on the io scheduler; its result and any error are ignored.
        migrateStorage().subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean success) {
            }
        });
    }
}
