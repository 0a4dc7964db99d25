/*
 * Reads every record type still waiting for upload from the local database through DBHelper and
 * groups the records into upload packages. Each package is a map from a DataConstant key to a list
 * of records of that type. When the pending total is between one and
 * SDKSetting.UPLOAD_PACKAGE_SIZE, one package holds all the lists as returned. Otherwise the
 * records are cut into packages of at most that many records, and a package mixes types where a
 * package boundary falls. The returned list holds one element per package.
 */
package com.pingan.core.infomonitor.upload;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfo;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfo;
import com.pingan.core.infomonitor.base.database.entity.OtherInfo;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.database.entity.StuckInfo;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.Debuger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDataUnUpload {

    /**
     * Builds a new list on each call. The seven lists are all read first, then counted, then
     * packed. The result is empty when nothing is pending; otherwise it holds at least one
     * non-empty map.
     */
    public static List<Map> getPerData(){
        // Package currently being filled. In split mode a fresh map replaces it each time it
        // reaches the package size.
        Map<String,List> perDataList = new HashMap<String,List>();
        List<Map> list = new ArrayList<Map>();
        // Number of records in the current package. It is shared across all seven type loops and
        // not reset between them, so a partly filled package carries over into the next type.
        int count = 0;
        // Total pending records across all types. It is used only to choose between one package
        // and splitting.
        int uploadDataSize = 0;
        DBHelper dbHelper = DBHelper.getInstance(SDKSetting.appContext);
        List<RequestInfo> requestInfoEntities = dbHelper.getRequestInfoUnUpload();
        List<ExceptionInfo> exceptionInfos = dbHelper.getExceptionInfoUnUpload();
        List<StuckInfo> stuckInfos = dbHelper.getStuckInfoUnUpload();
        List<PageRenderInfo> pageRenderInfos = dbHelper.getPageRenderInfoUnUpload();
        List<RemoteCallInfo> appRemoteCallInfos = dbHelper.getRemoteCallInfoUnUpload();
        List<BusinessBodyInfo> businessBodyInfos = dbHelper.getBusinessBodyInfoUnUpload();
        List<OtherInfo> otherInfos = dbHelper.getOtherInfoUnUpload();
        // A null or empty list adds nothing to the total, and the same guard repeats for each type
        // below.
        if(exceptionInfos !=null && exceptionInfos.size() >0){

            uploadDataSize += exceptionInfos.size();
        }
        if(requestInfoEntities !=null && requestInfoEntities.size() >0){
            uploadDataSize += requestInfoEntities.size();
        }
        if(stuckInfos !=null && stuckInfos.size() >0){
            uploadDataSize += stuckInfos.size();
        }
        if(pageRenderInfos !=null && pageRenderInfos.size() >0){
            uploadDataSize += pageRenderInfos.size();
        }
        if(appRemoteCallInfos !=null && appRemoteCallInfos.size() >0){
            uploadDataSize += appRemoteCallInfos.size();
        }
        if(businessBodyInfos !=null && businessBodyInfos.size() >0){
            uploadDataSize += businessBodyInfos.size();
        }
        if(otherInfos !=null && otherInfos.size() >0){
            uploadDataSize += otherInfos.size();
        }
        // Splitting happens when the total exceeds the package size and also when it is zero. In
        // the zero case every type block below is skipped and perDataList stays empty, so the
        // method returns an empty list. The else branch would instead have returned a list holding
        // one empty map.
        if(uploadDataSize >SDKSetting.UPLOAD_PACKAGE_SIZE || uploadDataSize<=0){
            Debuger.logE("性能数据,共有:"+uploadDataSize+"条============大于100============分包上传");
            // Types are packed in a fixed order: exceptions, requests, stuck, page render, remote
            // call, business body, other. Records earlier in this order land in earlier packages.
            if(exceptionInfos!=null && exceptionInfos.size()>0){
                Debuger.logE("性能数据,共有:"+exceptionInfos.size()+"条--->大于100--exceptionInfos"+list.hashCode());
                List<ExceptionInfo> temp = new ArrayList<ExceptionInfo>();

                // Records are copied one by one into temp, so each package gets its own slice
                // rather than the list returned by the database.
                for(ExceptionInfo exceptionInfo : exceptionInfos){
                    temp.add(exceptionInfo);
                    count++;
                    // A full package is closed with this type's slice plus any leftover slices of
                    // earlier types it already holds. Example, with a package size of 100, 150
                    // exceptions and 80 requests: package one gets 100 exceptions. The other 50
                    // exceptions stay in perDataList with count at 50. After 50 requests, package
                    // two closes holding 50 exceptions and 50 requests. The last 30 requests form
                    // package three.
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.ExceptionInfo,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<ExceptionInfo>();
                        count = 0;
                    }
                }
                // The partial slice stays in the open package and count is kept, so the next
                // type's records keep filling that same package.
                if(temp.size()>0){
                    perDataList.put(DataConstant.ExceptionInfo,temp);
                }
            }

            if(requestInfoEntities!=null && requestInfoEntities.size()>0){
                Debuger.logE("性能数据,共有:"+requestInfoEntities.size()+"条--->大于100--requestInfoEntities"+list.hashCode());
                List<RequestInfo> temp = new ArrayList<RequestInfo>();
                for(RequestInfo requestInfo : requestInfoEntities){
                    temp.add(requestInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.RequestInfo,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<RequestInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.RequestInfo,temp);
                }
            }

            if(stuckInfos!=null && stuckInfos.size()>0){
                Debuger.logE("性能数据,共有:"+stuckInfos.size()+"条--->大于100--stuckInfos"+list.hashCode());
                List<StuckInfo> temp = new ArrayList<StuckInfo>();
                for(StuckInfo stuckInfo : stuckInfos){
                    temp.add(stuckInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.StuckInfos,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<StuckInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.StuckInfos,temp);
                }
            }

            if(pageRenderInfos!=null && pageRenderInfos.size()>0){
                Debuger.logE("性能数据,共有:"+pageRenderInfos.size()+"条--->大于100--pageRenderInfos"+list.hashCode());
                List<PageRenderInfo> temp = new ArrayList<PageRenderInfo>();
                for(PageRenderInfo pageRenderInfo : pageRenderInfos){
                    temp.add(pageRenderInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.AppPageRenderInfo,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<PageRenderInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.AppPageRenderInfo,temp);
                }
            }

            if(appRemoteCallInfos!=null && appRemoteCallInfos.size()>0){
                Debuger.logE("性能数据,共有:"+appRemoteCallInfos.size()+"条--->大于100--appRemoteCallInfos"+list.hashCode());
                List<RemoteCallInfo> temp = new ArrayList<RemoteCallInfo>();
                for(RemoteCallInfo appRemoteCallInfo : appRemoteCallInfos){
                    temp.add(appRemoteCallInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.AppRemoteCallInfo,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<RemoteCallInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.AppRemoteCallInfo,temp);
                }
            }

            if(businessBodyInfos!=null && businessBodyInfos.size()>0){
                Debuger.logE("性能数据,共有:"+businessBodyInfos.size()+"条--->大于100--businessBodyInfos"+list.hashCode());
                List<BusinessBodyInfo> temp = new ArrayList<BusinessBodyInfo>();
                for(BusinessBodyInfo businessBodyInfo : businessBodyInfos){
                    temp.add(businessBodyInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.AppBusinessBodyInfo,temp);
                        list.add(perDataList);
                        //分包日志
                        Debuger.logE("性能数据,共有:"+count+"条--大于100--分包");
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<BusinessBodyInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.AppBusinessBodyInfo,temp);
                }
            }

            // Other records are packed the same way, without the per-type log lines.
            if(otherInfos!=null && otherInfos.size()>0){
                List<OtherInfo> temp = new ArrayList<OtherInfo>();
                for(OtherInfo otherInfo : otherInfos){
                    temp.add(otherInfo);
                    count++;
                    if(count>=SDKSetting.UPLOAD_PACKAGE_SIZE){
                        perDataList.put(DataConstant.AppOtherInfo,temp);
                        list.add(perDataList);
                        perDataList = new HashMap<String,List>();
                        temp = new ArrayList<OtherInfo>();
                        count = 0;
                    }
                }
                if(temp.size()>0){
                    perDataList.put(DataConstant.AppOtherInfo,temp);
                }
            }

            // Closes the last partial package, which holds fewer records than the package size.
            // When the total is an exact multiple of the package size, this map is empty and
            // nothing is added.
            if(perDataList.size()>0){
                list.add(perDataList);
            }
        }else {
            if(exceptionInfos!=null && exceptionInfos.size()>0){
                perDataList.put(DataConstant.ExceptionInfo,exceptionInfos);
            }
            if(requestInfoEntities!=null && requestInfoEntities.size()>0){
                perDataList.put(DataConstant.RequestInfo,requestInfoEntities);
            }
            if(stuckInfos!=null && stuckInfos.size()>0){
                perDataList.put(DataConstant.StuckInfos,stuckInfos);
            }
            if(pageRenderInfos!=null && pageRenderInfos.size()>0){
                perDataList.put(DataConstant.AppPageRenderInfo,pageRenderInfos);
            }
            if(appRemoteCallInfos!=null && appRemoteCallInfos.size()>0){
                perDataList.put(DataConstant.AppRemoteCallInfo,appRemoteCallInfos);
            }
            if(businessBodyInfos!=null && businessBodyInfos.size()>0){
                perDataList.put(DataConstant.AppBusinessBodyInfo,businessBodyInfos);
            }
            if(otherInfos!=null && otherInfos.size()>0){
                perDataList.put(DataConstant.AppOtherInfo,otherInfos);
            }
            Debuger.logE("性能数据,共有:"+uploadDataSize+"条============小于或等于100============不分包上传");
            Debuger.logE("性能数据,共有:"+uploadDataSize+"条--->小于100--"+list.hashCode());
            // This branch requires a positive total, so the single map added here is never empty.
            list.add(perDataList);
        }
        return list;
    }
}
