/*
 * Keeps the branch list reply as one shared object, created empty by getInstance and replaced by
 * setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import java.util.ArrayList;

/**
 * Shared reply of the branch list: the branches in "data" and the screen's texts in "labels".
 */
public class AppBranchesModel {

    private static AppBranchesModel _instance = null;

    public class Data {
        public String branchName;
        public String baseURL;
        public String flagName;
    }

    public class Labels {
        public String pageTitle;
        public String selectBranch;
        public String websiteLink;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        public ArrayList<Data> data = new ArrayList<>();
    }

    public Response response = new Response();

    public static AppBranchesModel getInstance() {
        if (_instance == null) {
            _instance = new AppBranchesModel();
        }
        return _instance;
    }

    /**
     * Swaps the static instance; the object it is called on is not changed.
     */
    public void setModel(AppBranchesModel _obj) {
        _instance = _obj;
    }
}
