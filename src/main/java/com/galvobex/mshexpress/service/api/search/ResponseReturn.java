package com.galvobex.mshexpress.service.api.search;

import com.galvobex.mshexpress.service.api.common.ResultReturn;

/**
 * 搜索结果: the search index's reply, whose response holds the hits as docs.
 */
public class ResponseReturn<T> extends ResultReturn {

    private Result<T> response;

    public Result<T> getResponse() {
        return response;
    }

    public void setResponse(Result<T> response) {
        this.response = response;
    }

    /**
     * One page of hits: numFound hits in all, this page starting at start.
     */
    public static class Result<T> {

        private long numFound;
        private long start;
        private T docs;

        public long getNumFound() {
            return numFound;
        }

        public void setNumFound(long numFound) {
            this.numFound = numFound;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public T getDocs() {
            return docs;
        }

        public void setDocs(T docs) {
            this.docs = docs;
        }
    }
}
