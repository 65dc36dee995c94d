/*
 * Builds the page list for a printed version of a diary book. loadPrintBook seeds a front page and
 * an end page, then fetches the book's diaries and the print end-page data together. Once both
 * arrive, image pages are inserted between the two fixed pages, and the end page is filled with a
 * page-count tier, the diary count and the first and last publish dates. The pages and diaries
 * lists are shared state that each step reads, and the view is asked to relocate after seeding and
 * again after building.
 */
package com.elrebex.diary.presenter;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.view.PrintBookView;
import com.elrebex.diary.ui.musicbook.PageInfo;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ChineseDateUtil;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.PrintEndPageModel;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PrintBookPresenter extends RxPresenter
{
    /**
     * Ordered pages: the front page first, the end page last, and content pages between them.
     */
    protected List<PageInfo> pages = new ArrayList<>();
    protected PrintBookView view;
    private List<DiaryModel> diaries = new ArrayList<>();
    private boolean loaded = false;

    public PrintBookPresenter(PrintBookView view)
    {
        this.view = view;
    }

    /**
     * Clears old pages so a reload starts from just the two fixed pages; content appears later,
     * only when both requests succeed.
     */
    public void loadPrintBook(DiaryBookModel diaryBook)
    {
        pages.clear();
        PageInfo frontPage = new PageInfo();
        frontPage.isEditable = true;
        frontPage.diaryBook = diaryBook;
        pages.add(frontPage);

        PageInfo endPage = new PageInfo();
        endPage.usesPrintPageNum = true;
        pages.add(endPage);

        view.locateDiaryPage();

        requestDiaryBook(diaryBook);
    }

    /**
     * Owners and other users get their diaries from different endpoints. zip waits for one
     * response from each request and runs handleResponses with both, so pages are built inside the
     * combining step and onNext has nothing left to do. An error in either request goes to
     * onError, and no pages are added.
     */
    private void requestDiaryBook(DiaryBookModel diaryBook)
    {
        Observable request1;
        if(!UserManager.getInstance().isOwner(diaryBook.getUser()))
        {
            request1 = DiaryApiClient.getInstance().fetchDiaryBookDiariesByUser(diaryBook.getDiaryBookId());
        }
        else
        {
            request1 = DiaryApiClient.getInstance().fetchDiaryBookDiaries(diaryBook.getDiaryBookId());
        }
        Observable request2 = DiaryApiClient.getInstance().fetchPrintEnd(diaryBook.getDiaryBookId());

        addSubscription(Observable.zip(request1, request2, (response, response1) -> handleResponses(
                (BaseResponse<List<DiaryModel>>) response, (BaseResponse<PrintEndPageModel>) response1)).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object o)
            {

            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
            }
        }));
    }

    /**
     * The end-page model is attached first because buildPages fills it in. Diaries are stored in
     * the reverse of the order received, with type 3 skipped.
     */
    private Object handleResponses(BaseResponse<List<DiaryModel>> diariesResp, BaseResponse<PrintEndPageModel> endPageResp)
    {
        PrintEndPageModel endPageModel = endPageResp.getData();
        setEndPage(endPageModel);

        diaries.clear();
        List<DiaryModel> diaryList = diariesResp.getData();
        //逆序添加，并跳过类型为3的日记
        for(int i = diaryList.size() - 1; i >= 0; i--)
        {
            DiaryModel diary = diaryList.get(i);
            if(diary.getType() == 3)
            {
                continue;
            }

            diaries.add(diary);
        }

        buildPages(diaries);

        loaded = true;
        return null;
    }

    /**
     * Each diary's image list is read in pairs: the even entry becomes the page image and the next
     * entry its title, or null when the list has odd length. Three entries give (0, 1) and (2,
     * null). Each page goes in front of the end page.
     */
    protected void buildPages(List<DiaryModel> diaries)
    {
        if(diaries == null)
        {
            return;
        }

        DiaryModel diary;
        List<String> images;
        String image;
        String text;
        int count = diaries.size();
        for(int i = 0; i < count; i++)
        {
            diary = diaries.get(i);
            images = diary.getImgUrlList();
            for(int j = 0; j < images.size(); j+=2)
            {
                PageInfo page = new PageInfo();
                image = images.get(j);
                page.imagePath = image;

                text = j+1 < images.size() ? images.get(j+1) : null;
                page.pageTitle = text;
                addPage(page);
            }
        }

        // Only an end page whose model was set gets its figures. The diary count and the date
        // range read the diaries field, not the parameter; handleResponses passes the same list.
        for(PageInfo page : pages)
        {
            if(page.usesPrintPageNum && page.endPage != null)
            {
                int standard = findPageStandard(page.endPage.pageStandardList);
                page.endPage.printPageNum = standard;

                page.endPage.diaryCount = String.valueOf(getDiaryCount());

                String[] range = new String[2];
                computeDateRange(range);

                page.endPage.editStartTime = range[0];
                page.endPage.editEndTime = range[1];
                break;
            }
        }
        view.locateDiaryPage();
    }

    /**
     * Observable.from with no scheduler runs on the calling thread, so range is filled before this
     * method returns. Dates that fail to parse are dropped and the rest are sorted ascending; the
     * earliest goes to range[0] and the latest to range[1]. With no diaries or no parsable dates,
     * both stay null.
     */
    void computeDateRange(final String[] range)
    {
        if(diaries == null || diaries.size() == 0)
        {
            return;
        }

        Observable<List<Calendar>> observable = Observable.from(diaries)
                .map(PrintBookPresenter::parsePublishDate)
                .filter((Func1<Calendar, Boolean>) PrintBookPresenter::isNonNull)
                .toSortedList(PrintBookPresenter::compareDates);

        observable.subscribe(new Subscriber<List<Calendar>>()
        {
            @Override
            public void onNext(List<Calendar> calendars)
            {
                handleDates(calendars);
            }

            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {

            }

            public void handleDates(List<Calendar> calendars)
            {
                if(calendars != null && calendars.size() > 0)
                {
                    Calendar startCalendar = calendars.get(0);
                    Calendar endCalendar = calendars.get(calendars.size() - 1);

                    range[0] = DateUtil.format(startCalendar.getTime(), "yyyy.MM.dd");
                    range[1] = DateUtil.format(endCalendar.getTime(), "yyyy.MM.dd");
                }
            }
        });
    }

    /**
     * 帖子发布时间转换成Calendar
     */
    private static Calendar parsePublishDate(final DiaryModel diary)
    {
        Calendar calendar = null;
        try
        {
            calendar = ChineseDateUtil.parseDate(diary.getPublishDatetime());
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        return calendar;
    }

    private static Boolean isNonNull(final Calendar calendar)
    {
        return calendar != null;
    }

    private static Integer compareDates(final Calendar first, final Calendar second)
    {
        return first.compareTo(second);
    }

    /**
     * The page count is raised to an even number with at least two extra pages: 5 pages give 8,
     * and 6 give 8. The first standard in list order that holds that many pages is returned; if
     * none does, the largest standard seen, or 0 for an empty list. Missing standards fall back to
     * the defaults. With 24, 48 and 96, a count of 30 gives 48 and a count of 100 gives 96.
     */
    public int findPageStandard(List<PrintEndPageModel.PrintPageStandard> standards)
    {
        int pageCount = pages.size();
        if(pageCount % 2 == 0)
        {
            pageCount += 2;
        }
        else
        {
            pageCount += 3;
        }

        int lastValue = 0;
        if(standards == null || standards.size() == 0)
        {
            standards = PrintEndPageModel.getDefaultStandardList();
        }

        for(PrintEndPageModel.PrintPageStandard standard : standards)
        {
            if(pageCount <= standard.pageStandardNum)
            {
                return standard.pageStandardNum;
            }

            lastValue = Math.max(lastValue, standard.pageStandardNum);
        }

        return lastValue;
    }

    public int getDiaryCount()
    {
        return diaries == null ? 0 : diaries.size();
    }

    /**
     * Inserts at size minus one, just before the last page, which is where loadPrintBook places
     * the end page; without an end page it appends.
     */
    void addPage(PageInfo page)
    {
        if(hasEndPage())
        {
            pages.add(pages.size() - 1, page);
        }
        else
        {
            pages.add(page);
        }
    }

    /**
     * Only the first page flagged usesPrintPageNum gets the model.
     */
    private void setEndPage(PrintEndPageModel model)
    {
        for(PageInfo pageInfo : pages)
        {
            if(pageInfo.usesPrintPageNum)
            {
                pageInfo.endPage = model;
                break;
            }
        }
    }

    boolean hasEndPage()
    {
        return findEndPage() != null;
    }

    public List<PageInfo> getPages()
    {
        return pages;
    }

    private PageInfo findEndPage()
    {
        for(PageInfo page : pages)
        {
            if(page.usesPrintPageNum)
            {
                return page;
            }
        }
        return null;
    }
}
