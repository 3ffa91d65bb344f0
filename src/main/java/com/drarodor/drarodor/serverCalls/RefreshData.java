package com.drarodor.drarodor.serverCalls;

import android.content.Context;
import android.os.AsyncTask;

import com.drarodor.drarodor.data.DraroDorDAO;

import org.json.JSONArray;

/**
 * This class retrieves the Signs and Topics data from the server.
 * It is a wrapper for JSON Http requests to the server to
 * update the signs and topics data in the local SQLite database.
 */
public class RefreshData {

    private JSONHttpRequest mSignsRequest;
    private JSONHttpRequest mTopicsRequest;

    private DraroDorDAO.DBCallback mCallback;

    private Context mContext;

    private DraroDorDAO.UpdateTopicsTable mUpdateTopicsTable;

    private DraroDorDAO.UpdateSignsTable mUpdateSignsTable;

    /**
     * The callback receives exactly one final result, either the first failure in the chain or the
     * outcome of the topics save.
     */
    public RefreshData(Context context, DraroDorDAO.DBCallback callback){
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Sets up a chain of async calls to the server, such that when one finishes,
     * the next one is fired automatically.
     * The order of calls in the chain are:
     *   - get all signs data
     *   - update signs DB table
     *   - retrieve all topics data
     *   - update topics DB table
     *   - return finished signal
     */
    public void refreshAllData() {

        // get all signs data
        mSignsRequest = DraroDorServerCalls.getAllSignsData(mContext, new DraroDorServerCalls.ServerCallback() {
            @Override
            public void onFinished(Boolean status, JSONArray responseData) {
                // Signs are saved before topics are fetched. Topic rows resolve subtopics through
                // the DAO, so the sign data is expected to be in place first.
                if (status){
                    updateSignsDatabase(responseData);
                }
                else{
                    // A failure stops the chain here; later steps are never started.
                    mCallback.onFinished(false, "Error: Get all signs data failed");
                }
            }
        });
    }

    private void updateSignsDatabase (JSONArray responseData){

        // update signs table of DB
        mUpdateSignsTable = DraroDorDAO.getInstance().saveSignData(mContext, responseData, new DraroDorDAO.DBCallback() {
            @Override
            public void onFinished(Boolean status, String errorMessage) {
                if (status){
                    // Topics are requested only after the signs save reports success.
                    getTopicsData();
                }
                else{
                    String em = "Error: Saving signs data failed: " + errorMessage;
                    mCallback.onFinished(false, em);
                }
            }
        });
    }

    private void getTopicsData(){

        // get all topics data
        mTopicsRequest = DraroDorServerCalls.getAllTopicsData(mContext, new DraroDorServerCalls.ServerCallback() {
            @Override
            public void onFinished(Boolean status, JSONArray responseData) {
                if (status){
                    updateTopicsDatabase(responseData);
                }
                else{
                    mCallback.onFinished(false, "Error: Get all topics data failed");
                }
            }
        });
    }

    private void updateTopicsDatabase (JSONArray responseData){

        // update topics table of DB
        mUpdateTopicsTable = DraroDorDAO.getInstance().saveTopicsData(mContext, responseData, new DraroDorDAO.DBCallback() {
            @Override
            public void onFinished(Boolean status, String errorMessage) {
                // The last step passes its status and message through unchanged.
                mCallback.onFinished(status, errorMessage);
            }
        });
    }

    /**
     * True while any started step has not finished. Steps never started, which leaves their field
     * null, are treated as idle.
     */
    public boolean isRunning(){

        return (mSignsRequest != null && mSignsRequest.getStatus() != AsyncTask.Status.FINISHED) ||
                (mUpdateSignsTable != null && mUpdateSignsTable.getStatus() != AsyncTask.Status.FINISHED) ||
                (mTopicsRequest != null && mTopicsRequest.getStatus() != AsyncTask.Status.FINISHED) ||
                (mUpdateTopicsTable != null && mUpdateTopicsTable.getStatus() != AsyncTask.Status.FINISHED);
    }

    /**
     * Cancels every step that is still pending or running. Steps already finished are left alone.
     */
    public void cancelRefresh(){
        if (mSignsRequest != null && mSignsRequest.getStatus() != AsyncTask.Status.FINISHED) mSignsRequest.cancel(true);
        if (mUpdateSignsTable != null && mUpdateSignsTable.getStatus() != AsyncTask.Status.FINISHED) mUpdateSignsTable.cancel(true);
        if (mTopicsRequest != null && mTopicsRequest.getStatus() != AsyncTask.Status.FINISHED) mTopicsRequest.cancel(true);
        if (mUpdateTopicsTable != null && mUpdateTopicsTable.getStatus() != AsyncTask.Status.FINISHED) mUpdateTopicsTable.cancel(true);
    }

    /**
     * Returns true only when every step is either not started or finished.
     */
    public boolean taskInProgress(){
        return (mSignsRequest == null || mSignsRequest.getStatus() == AsyncTask.Status.FINISHED) &&
                (mUpdateSignsTable == null || mUpdateSignsTable.getStatus() == AsyncTask.Status.FINISHED) &&
                (mTopicsRequest == null || mTopicsRequest.getStatus() == AsyncTask.Status.FINISHED) &&
                (mUpdateTopicsTable == null || mUpdateTopicsTable.getStatus() == AsyncTask.Status.FINISHED);
    }
}
