// Stand-in for the Baidu speech synthesis SDK's SpeechError: a synthesis error; the stand-in never fails.
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {

	private SpeechError() {
	}
}
