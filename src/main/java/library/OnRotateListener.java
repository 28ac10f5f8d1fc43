package library;

/**
 * 旋转回调
 * 
 */
interface OnRotateListener {

	/**
	 * 旋转中
	 * 
	 * @param rotateX X方向的旋转值
	 * @param rotateY Y方向的旋转值
	 * @param rotateZ Z方向的旋转值
	 */
	void onRotate(float rotateX, float rotateY, float rotateZ);
}
