/*
 * Gives diary screens a base fragment that looks at its host activity in onCreate and keeps up to
 * three callback references, one for each interface the activity implements. Element, material and
 * navigation requests are then forwarded to those hosts. Most forwarding methods check the
 * matching reference first, so with a host that implements none of the interfaces they do nothing
 * or return null. The back key is routed to refreshDiaryHost, which asks the diary host to return
 * to its main fragment.
 */
package com.elrebex.diary.fragment;

import android.os.Bundle;

import com.elrebex.diary.eidtor.element.EditorElement;
import com.elrebex.diary.callback.DiaryCallback;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.diary.callback.EditorCallback2;
import com.elrebex.diary.manager.StageController;
import com.elrebex.m_model.materialModel.PaintMaterialModel;

public abstract class BaseDiaryFragment extends BaseFragment
{
    /**
     * Each host field stays null unless the activity seen in onCreate implements that interface.
     * One activity may fill all three.
     */
    private EditorCallback2 editorHost;
    private EditorCallback materialHost;
    private DiaryCallback diaryHost;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getActivity() can be null here. In that case all three hosts stay null and the guarded
        // calls below do nothing.
        if(getActivity() != null)
        {
            if(getActivity() instanceof EditorCallback)
            {
                materialHost = (EditorCallback) getActivity();
            }
            if(getActivity() instanceof DiaryCallback)
            {
                diaryHost = (DiaryCallback) getActivity();
            }
            if(getActivity() instanceof EditorCallback2)
            {
                editorHost = (EditorCallback2) getActivity();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves the panel through refreshDiaryHost, so a subclass that overrides that method
        // also changes what back does.
        refreshDiaryHost();
    }

    /**
     * 如果宿主Activity实现了EditorCallback接口，将返回宿主，否则返回为null
     */
    protected EditorCallback getMaterialHost()
    {
        return materialHost;
    }

    public void onPaintMaterialSelected(PaintMaterialModel paintMaterialModel)
    {
        materialHost.openPaintPanel(paintMaterialModel);
    }

    public void refreshMaterialPanel()
    {
        if(getMaterialHost() != null)
        {
            getMaterialHost().resetEditing();
        }
    }

    /**
     * 如果宿主Activity实现了DiaryCallback接口，将返回宿主，否则返回为null
     */
    private DiaryCallback getDiaryHost()
    {
        return diaryHost;
    }

    /**
     * 如果宿主Activity实现了EditorCallback2接口，将返回宿主，否则返回为null
     */
    private EditorCallback2 getEditorHost()
    {
        return editorHost;
    }

    /**
     * 调用宿主添加元素到容器的方法
     */
    public void addElement(EditorElement element)
    {
        if(getEditorHost() != null)
        {
            getEditorHost().addElement(element);
        }
    }

    /**
     * Tells the host that the element changed, so it is laid out again.
     */
    public void notifyElementChanged(EditorElement element)
    {
        if(getEditorHost() != null)
        {
            getEditorHost().onElementChanged(element);
        }
    }

    /**
     * 调用宿主从暂存容器恢复元素的方法
     */
    public void restoreElement(EditorElement element)
    {
        if(getEditorHost() != null)
        {
            // Restoring is done by making the element the host's selected one through
            // onElementSelected.
            getEditorHost().onElementSelected(element);
        }
    }

    /**
     * 调用宿主的获取选中的元素方法
     */
    public EditorElement getSelectedElement()
    {
        if(getEditorHost() != null)
        {
            return getEditorHost().getSelectedElement();
        }

        return null;
    }

    /**
     * 调用宿主的通知素材被修改的方法
     */
    public void refreshMaterialHost()
    {
        if(getMaterialHost() != null)
        {
            // What it does is make the host's toolbar visible again; nothing else on the material
            // host is touched.
            getMaterialHost().setToolbarVisible(true);
        }
    }

    /**
     * 调用宿主的通知日记内容需要更新的方法
     */
    public void notifyDiaryHost(int action, Bundle data)
    {
        if(getDiaryHost() != null)
        {
            // action and data are passed through unchanged, and the host decides which fragment to
            // show.
            getDiaryHost().switchFragment(action, data);
        }
    }

    /**
     * 调用宿主刷新日记内容的方法
     */
    public void refreshDiaryHost()
    {
        if(getDiaryHost() != null)
        {
            getDiaryHost().backToMainFragment();
        }
    }

    /**
     * 获取舞台控制器
     */
    public StageController getMaterialManager()
    {
        if(getEditorHost() != null)
        {
            // The stage controller is the editor host's page renderer. It is null when there is no
            // editor host.
            return getEditorHost().getPageRenderer();
        }
        else
        {
            return null;
        }
    }
}
