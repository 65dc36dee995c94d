/*
 * Lays out a printable diary book and builds its table of contents alongside it. buildPages walks
 * the diaries in order, adds a catalog entry at each diary's first page index, then adds that
 * diary's image pages two images at a time. A cover entry comes first, and an end entry comes last
 * when a page with an end page is found. Once the pages exist, the first such end page is filled
 * with a page number, the diary count and a date range, and the view is told to relocate and
 * refresh its navigation.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.ui.musicbook.PageInfo;
import com.elrebex.diary.view.DiaryBookListener;
import com.elrebex.m_model.model.DiaryBookCatalogModel;
import com.elrebex.m_model.model.DiaryModel;

import java.util.ArrayList;
import java.util.List;

public class DiaryCatalogPresenter extends PrintBookPresenter {
    private DiaryBookListener view3;

    private List<DiaryBookCatalogModel> catalog = new ArrayList<>();

    public DiaryCatalogPresenter(DiaryBookListener view) {
        super(view);
        this.view3 = view;
    }

    @Override
    protected void buildPages(List<DiaryModel> diaryModels) {
        // The catalog is rebuilt from scratch on each call, so repeated builds do not duplicate
        // entries.
        catalog.clear();

        DiaryBookCatalogModel coverCatalog = new DiaryBookCatalogModel(null);
        coverCatalog.setIsCover(true);
        // Page indices leave out the end page: with 3 pages of which one is the end page, the
        // cover gets index 2.
        coverCatalog.setIndex(pages.size() - (hasEndPage() ? 1 : 0));
        catalog.add(coverCatalog);

        int diaryCount = diaryModels.size();
        for (int i = 0; i < diaryCount; i++) {
            DiaryModel diaryModel = diaryModels.get(i);
            List<String> images = diaryModel.getImgUrlList();

            DiaryBookCatalogModel catalogModel = new DiaryBookCatalogModel(diaryModel);
            catalogModel.setIndex(pages.size() - (hasEndPage() ? 1 : 0) + 1);
            catalog.add(catalogModel);

            // two images per page
            for (int j = 0; j < images.size(); j = j+2) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.imagePath = images.get(j);
                // With five images the loop runs for j = 0, 2 and 4, making three pages, and the
                // last page has an image but no title.
                if (j + 1 < images.size()) {
                    pageInfo.pageTitle = images.get(j + 1);
                }
                addPage(pageInfo);
            }
        }

        for (PageInfo pageInfo : pages) {
            if (pageInfo.usesPrintPageNum && pageInfo.endPage != null) {
                // 打印页码
                pageInfo.endPage.printPageNum = findPageStandard(pageInfo.endPage.pageStandardList);
                pageInfo.endPage.diaryCount = String.valueOf(getDiaryCount());
                String[] periods = new String[2];
                computeDateRange(periods);
                pageInfo.endPage.editStartTime = periods[0];
                pageInfo.endPage.editEndTime = periods[1];

                DiaryBookCatalogModel endCatalog = new DiaryBookCatalogModel(null);
                endCatalog.setEndPage(true);
                endCatalog.setIndex(pages.size());
                catalog.add(endCatalog);
                // The break keeps this to the first matching page, so at most one end entry is
                // added.
                break;
            }
        }

        view3.locateDiaryPage();
        view3.refreshNavigation2();
    }

    public List<DiaryBookCatalogModel> getCatalog() {
        return catalog;
    }
}
