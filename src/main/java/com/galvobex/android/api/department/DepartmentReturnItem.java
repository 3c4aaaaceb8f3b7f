/*
 * Page result that adds a list of Department entries in keshiList, which stays null until set.
 */
package com.galvobex.android.api.department;

import com.galvobex.android.api.common.BasePageResult;

import java.util.List;

public class DepartmentReturnItem extends BasePageResult{

    private List<Department> keshiList;

    public List<Department> getKeshiList() {
        return keshiList;
    }

    public void setKeshiList(List<Department> keshiList) {
        this.keshiList = keshiList;
    }
}
