/*
 * Callback that PdfAdapter invokes with the tapped document row.
 */
package com.cydadex.inspec.subject.home.adapter;

import com.cydadex.inspec.subject.home.bean.PdfReception;

/**
 * 监听接口(Pdf)
 */
public interface OnPdfListener {
    void OnPdf(PdfReception.PdfData.Lists data);
}
